/*
 * Pairs a question_course_current_id string with an integer duration value.
 */
package com.lantara.xizhi_course

data class QuestionCourseDuration(
    val question_course_current_id : String,
    val duration: Int
)
