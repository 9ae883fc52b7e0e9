/*
 * Wraps the list of answer card entries in an answer_card field.
 */
package com.lantara.xizhi_homework.bean

data class AnswerCard(
        val answer_card: ArrayList<AnswerCardBean>
)
