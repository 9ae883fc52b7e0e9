/*
 * Holds a course's nullable score and optional per-step blank results, keyed by String.
 */
package com.lantara.xizhi_course.bean.questionteach.bean

data class QuestionCourseRecord(
    // 习题课id
    var id: String,
    var question_course_score: Int?,
    var step_history_info: Map<String, AnalysisBlankQaResult>? = null
)
