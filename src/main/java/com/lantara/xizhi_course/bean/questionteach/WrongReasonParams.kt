/*
 * Read-only payload with history id, id, tags, text and type (default 0).
 */
package com.lantara.xizhi_course.bean.questionteach

data class WrongReasonParams(
    val question_history_id: String,
    val id: String,
    val tags: List<String>,
    val text: String,
    val type: Int = 0
)
