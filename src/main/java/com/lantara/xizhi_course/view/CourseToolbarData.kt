/*
 * Holds a stage name, a required status value and optional toolbox entries.
 */
package com.lantara.xizhi_course.view

data class CourseToolbarData(
    var stage_name: String? = null,
    var status: Int,
    var tool_box: ArrayList<String>? = null
)
