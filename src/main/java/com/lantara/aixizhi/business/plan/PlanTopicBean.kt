/*
 * Holds one topic's ids, status, task progress counts, correct percentage and full duration.
 */
package com.lantara.aixizhi.business.plan

data class PlanTopicBean(
    val id: String,
    val topic_question_answer_homework_id: String,
    val status: String,
    val completed_task_count: Int,
    val task_count: Int,
    val correct_percent: Int,
    val full_duration: Int
)
