/*
 * Holds one study-plan chapter: its four quest sections, status, task counts and full duration.
 */
package com.lantara.aixizhi.business.plan

data class PlanChapterDetailBean(
    val id: String,
    val name: String,
    val topic_quest: PlanTopicBean,
    val pattern_quest: PlanPatternBean,
    val leak_fill_quest: PlanLeakFillBean,
    val error_question_chop: PlanErrorBean,
    val status: String,
    val completed_task_count: Int,
    val task_count: Int,
    val full_duration: Int
)
