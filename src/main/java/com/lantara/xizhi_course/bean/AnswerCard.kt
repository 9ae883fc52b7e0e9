/*
 * Wraps the list of answer card entries in one answer_card field.
 */
package com.lantara.xizhi_course.bean

data class AnswerCard(
    val answer_card: ArrayList<AnswerCardBean>
)
