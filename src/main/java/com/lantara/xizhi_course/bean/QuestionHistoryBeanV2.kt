/*
 * Pairs a question-history id with its answer strings and an integer duration.
 */
package com.lantara.xizhi_course.bean

data class QuestionHistoryBeanV2(
    val question_history_id: String,
    val answer: java.util.ArrayList<String>,
    val do_question_duration: Int,
)
