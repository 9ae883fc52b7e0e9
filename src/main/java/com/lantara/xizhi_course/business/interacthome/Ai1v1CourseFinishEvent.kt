/*
 * Carries only a course id, as an immutable value compared by content.
 */
package com.lantara.xizhi_course.business.interacthome

data class Ai1v1CourseFinishEvent(
    val courseId: String,
)
