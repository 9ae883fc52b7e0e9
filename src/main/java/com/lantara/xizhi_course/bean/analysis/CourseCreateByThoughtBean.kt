package com.lantara.xizhi_course.bean.analysis

/**
 * 根据思维生成课程API的字段
 */
data class CourseCreateByThoughtBean(
    val question_history_id: String, //题目历史记录id
    val thought_id: String? = null,
    val entrance_type: Int? = null
)
