/*
 * Holds an id, a name and a LaTeXElementBean list.
 */
package com.lantara.xizhi_course.bean.interact

import com.lantara.xizhi_common.bean.LaTeXElementBean

/**
 * val fixes the list reference, but its elements can still change.
 */
data class QuestionPattern(
    val id: String,
    val name: String,
    val names: ArrayList<LaTeXElementBean>
)
