/*
 * Mutable record pairing an Int id with status, type and string list.
 */
package com.lantara.xizhi_course.bean.interact

data class CourseDirectoryStepBean(
    var resId: Int?,
    var status: String?,
    var type: String?,
    var question_history_ids: List<String>?
)
