/*
 * Pairs a tag id with the content that getTagById returns.
 */
package com.lantara.xizhi_course.bean.questionteach

data class WrongReasonTag(
    var content: String,
    var id: String
)
