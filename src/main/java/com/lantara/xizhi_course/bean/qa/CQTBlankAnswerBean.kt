package com.lantara.xizhi_course.bean.qa

/**
 * One blank's expected answer, plus a flag for whether equivalent expressions exist.
 */
data class CQTBlankAnswerBean(
    val answer: String,//第一个 答案
    val has_equal_expressions: Boolean//是否存在等价表达式。 true=有，有等价表达式
)
