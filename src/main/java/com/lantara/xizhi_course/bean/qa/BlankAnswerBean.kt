/*
 * Pairs an answer string with a has_equal_expressions flag; both are read-only.
 */
package com.lantara.xizhi_course.bean.qa

data class BlankAnswerBean(
    val answer: String,
    val has_equal_expressions : Boolean
)
