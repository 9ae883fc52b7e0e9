/*
 * Pairs a solution id with a nullable list of possibly-null thought entries.
 */
package com.lantara.xizhi_course.bean.coursesummary

import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean

data class SolutionBean(
    var id: String? = null,
    var thoughts: ArrayList<PatternThoughtBean?>? = ArrayList()
)
