/*
 * Summarizes one plan's progress: task counts, error question counts, correct percent and full
 * duration.
 */
package com.lantara.aixizhi.business.plan

data class PlanPatternBean(
    val id: String,
    val user_homework_id: String,
    val status: String,
    val completed_task_count: Int,
    val task_count: Int,
    val error_question_count: Int,
    val error_question_course_count: Int,
    val correct_percent: Int,
    val full_duration: Int,
)
