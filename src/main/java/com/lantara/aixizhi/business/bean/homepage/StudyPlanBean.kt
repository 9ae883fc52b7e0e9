/*
 * An immutable summary of one study plan: name and status are always present, while the id, target
 * score, duration and both task counts may be null, so any progress ratio built from
 * completed_task_count and task_count must handle null.
 */
package com.lantara.aixizhi.business.bean.homepage

data class StudyPlanBean(
    val id: String?,                        //学习计划ID
    val name: String,                       //学习计划名称
    val status: String,                     //学习计划状态
    val target_score: Int?,                 //目标分
    val full_duration: Int?,                //总学习天数
    val completed_task_count: Int?,         //已完成任务数
    val task_count: Int?,                   //总任务数
)
