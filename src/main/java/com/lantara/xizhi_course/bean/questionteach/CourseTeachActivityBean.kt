package com.lantara.xizhi_course.bean.questionteach

/**
 *  题目题型课接口的Bean
 */
data  class CourseTeachActivityBean(
    var id: String?,
    var hash: String?,
    var next_activity: String
)
