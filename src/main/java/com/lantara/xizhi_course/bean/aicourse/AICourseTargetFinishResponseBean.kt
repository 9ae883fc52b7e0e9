/*
 * Id defaults to null and duration to 0, so it builds with no arguments.
 */
package com.lantara.xizhi_course.bean.aicourse

data class AICourseTargetFinishResponseBean(
    var user_ai_course_id: String? = null,
    var duration: Int? = 0,
)
