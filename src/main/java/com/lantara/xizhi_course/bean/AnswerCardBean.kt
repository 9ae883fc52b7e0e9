/*
 * Records the answers for one question history entry and tells whether all are filled in.
 */
package com.lantara.xizhi_course.bean

data class AnswerCardBean(val question_history_id: String,
                          val answer: ArrayList<String>) {

    /**
     * Finished needs at least one answer and no empty string, so ["A", ""] is not finished.
     */
    fun isFinished(): Boolean {
        return answer.isNotEmpty() && isReady(answer)
    }

    private fun isReady(answer: ArrayList<String>): Boolean {
        return !answer.contains("")
    }
}
