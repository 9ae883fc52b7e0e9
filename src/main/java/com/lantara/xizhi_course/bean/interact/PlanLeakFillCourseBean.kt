/*
 * Immutable, non-null record combining status, mastery and two flags with a QuestionPattern.
 */
package com.lantara.xizhi_course.bean.interact

data class PlanLeakFillCourseBean(
    val id: String,
    val status: String,
    val mastery: String,
    val question_pattern: QuestionPattern,
    val point_required: Boolean,
    val point_focal_difficult: Boolean
)
