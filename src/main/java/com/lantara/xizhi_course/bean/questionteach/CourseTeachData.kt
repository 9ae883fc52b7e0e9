package com.lantara.xizhi_course.bean.questionteach

/**
 *  题目题型课接口的Bean
 */
data  class CourseTeachData(
    val current_activity: String?,
    val button_id:Int?
)
