/*
 * Holds one course's detail, such as progress, difficulty and duration, together with its chapter
 * section info; isSelected defaults to false.
 */
package com.lantara.aixizhi.data.aicourse.response

data class AICourseCourseDetailResponseBean(
    var id: String?,
    var name: String?,
    var progress: Int?,
    var difficulty_level: String?,
    var current_stage: String?,
    var duration: Int?,
    var kaodian_count: Int?,
    var evaluation: String?,
    var subsection_info: AICourseChapterSectionResponseBean,
    var isSelected: Boolean? = false,
)
