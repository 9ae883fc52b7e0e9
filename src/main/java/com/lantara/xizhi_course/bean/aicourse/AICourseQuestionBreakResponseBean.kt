/*
 * Holds an optional user_ai_course_lesson_exercise_id, which is null unless set.
 */
package com.lantara.xizhi_course.bean.aicourse

data class AICourseQuestionBreakResponseBean(
    var user_ai_course_lesson_exercise_id: String? = null
)
