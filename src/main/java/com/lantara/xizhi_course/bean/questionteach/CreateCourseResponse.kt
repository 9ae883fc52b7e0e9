package com.lantara.xizhi_course.bean.questionteach

/**
 * 创建做题课
 */
data class CreateCourseResponse(
    var question_course_current_id: String?,
    var question_history_id: String?,
    var next_activity: String
)
