/*
 * Holds a lesson evaluation as five non-null text fields, one of them an overview.
 */
package com.lantara.xizhi_course.bean.aicourse

data class LessonEvaluationBean(
    val learning_time: String,
    val basic_knowledge: String,
    val application_of_question_pattern: String,
    val lesson_test: String,
    val overview: String
)
