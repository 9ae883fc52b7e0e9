/*
 * Immutable holder for one study plan's detail: identity, timestamps, score limits and target, its
 * chapter list, task progress counts, status and total duration.
 */
package com.lantara.aixizhi.business.plan

import java.util.ArrayList

data class StudyPlanDetailBean(
        val id: String,
        val create_time: Int,
        val update_time: Int,
        val name: String,
        val max_score: Int,
        val target_score: Int,
        val user_study_plan_chapters: ArrayList<PlanChapterNameBean>,
        val completed_task_count: Int,
        val task_count: Int,
        val status: String,
        val full_duration:Int
)
