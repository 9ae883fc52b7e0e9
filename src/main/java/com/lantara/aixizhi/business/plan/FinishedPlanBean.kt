/*
 * Holds one finished plan: its id, name, scores, completed and total task counts, status, duration
 * and timing values.
 */
package com.lantara.aixizhi.business.plan

data class FinishedPlanBean(
        val id: String,
        val create_time: Double,
        val update_time: Double,
        val name: String,
        val max_score: Int,
        val target_score: Int,
        val completed_task_count: Int,
        val task_count: Int,
        val status: String,
        val full_duration: Int,
        val finish_time: Long,
        val start_time: Long
)
