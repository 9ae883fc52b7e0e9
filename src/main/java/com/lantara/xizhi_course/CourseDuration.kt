/*
 * Pairs a course id string with an integer duration, both required.
 */
package com.lantara.xizhi_course

data class CourseDuration(
    val course_id : String,
    val duration: Int
)
