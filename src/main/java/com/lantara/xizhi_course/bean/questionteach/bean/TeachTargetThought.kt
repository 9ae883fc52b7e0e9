/*
 * Wraps the single thought id identifying a teaching target.
 */
package com.lantara.xizhi_course.bean.questionteach.bean

data class TeachTargetThought(
    // 教学目标thought_id
    var thought_id: String,
)
