/*
 * Request body carrying the case id that asks the server to start a course item.
 */
package com.lantara.xizhi_course.business.interact

data class PlanLeakFillCourseIdBean(val plan_leak_fill_course_id: String)
