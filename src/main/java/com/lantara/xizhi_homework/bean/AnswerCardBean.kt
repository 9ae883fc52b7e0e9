/*
 * Holds one question's answers, finished only when there is at least one answer and none is an
 * empty string.
 */
package com.lantara.xizhi_homework.bean

data class AnswerCardBean(
        val question_history_id: String,
        val answer: ArrayList<String>
) {

    fun isFinished() = answer.isNotEmpty() && isReady(answer)

    private fun isReady(list: List<String>) = !list.contains("")
}
