package com.lantara.xizhi_course.bean

/**
 * 数据返回中的 quiz_item 字段对应的数据类
 */
data class QuizItemBean(
    val id: String,
    val name: String,
    val mugshot: String,
    val rank: Int,
    val label: String,
    val mastery_degree: Int
)
