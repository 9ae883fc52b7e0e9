/*
 * Carries a list of tag strings and a list of texts.
 */
package com.lantara.xizhi_course.bean.questionteach

data class WrongReasonEventParams(
    var tags: List<String>,
    var text: List<String>
)
