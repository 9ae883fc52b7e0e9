/*
 * Wraps parallel thoughts as a nullable list of groups, each group its own list of
 * PatternThoughtBean, empty by default.
 */
package com.lantara.xizhi_course.bean.pattern

import java.util.ArrayList

data class PatternParallelThoughtData(
    var parallel_thoughts: ArrayList<ArrayList<PatternThoughtBean>>? = arrayListOf()
)
