/*
 * Wraps a nullable list of PatternThoughtBean entries, which starts empty by default.
 */
package com.lantara.xizhi_course.bean.pattern

import java.util.ArrayList

data class PatternThoughtData(
    var thoughts: ArrayList<PatternThoughtBean>? = arrayListOf()
)
