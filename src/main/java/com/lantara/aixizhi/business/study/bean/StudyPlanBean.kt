package com.lantara.aixizhi.business.study.bean

/**
 * @Desc :学习计划
 *
 */
data class StudyPlanBean(
    val id: String?,
    val name: String,
    val status: String,
    val target_score: Int?,
    val full_duration: Int?,
    val completed_task_count: Int?,
    val task_count: Int?
)
