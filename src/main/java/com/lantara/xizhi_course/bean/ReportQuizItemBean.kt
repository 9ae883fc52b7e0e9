package com.lantara.xizhi_course.bean

/**
 * 报告数据返回中的 quiz_item 字段对应的数据类
 */
data class ReportQuizItemBean(
    val index: Int,
    val mugshot: String
)
