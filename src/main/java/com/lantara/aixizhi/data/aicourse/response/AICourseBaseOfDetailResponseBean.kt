/*
 * Carries one course detail entry with nested course detail, make-up section and a selection flag
 * defaulting to false.
 */
package com.lantara.aixizhi.data.aicourse.response

data class AICourseBaseOfDetailResponseBean(
    var id: String?,
    var num: Int?,
    var miss: Boolean?,
    var week_start_date: String?,
    var status: String?,

    var user_ai_course: AICourseCourseDetailResponseBean?,
    var make_up_info: AICourseChapterSectionResponseBean?,


    var isSelected: Boolean = false

)
