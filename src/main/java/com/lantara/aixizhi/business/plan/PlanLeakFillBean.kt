/*
 * Describes one leak-fill plan: its id, status, completed task count, full duration and its course
 * list.
 */
package com.lantara.aixizhi.business.plan

import com.lantara.xizhi_course.bean.interact.PlanLeakFillCourseBean

import java.util.ArrayList

data class PlanLeakFillBean(
    val id: String,
    val status: String,
    val completed_task_count: Int,
    val full_duration: Int,
    val user_study_plan_leak_fill_courses: ArrayList<PlanLeakFillCourseBean>
)
