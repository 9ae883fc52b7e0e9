/*
 * Holds tag ids, text and a type; getTagText looks up only the first tag.
 */
package com.lantara.xizhi_course.bean.questionteach

data class WrongReason(
    var tags: List<String>,
    var text: String,
    var type: Int = 0
) {
    fun getTagText(): String = if (tags.isNotEmpty()) WrongReasonTagManager.getTagById(tags[0]) else ""
}
