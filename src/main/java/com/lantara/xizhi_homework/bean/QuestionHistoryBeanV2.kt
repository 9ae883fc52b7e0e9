/*
 * Records one answered question in HomeworkInfoBean: its history id, answer strings and a
 * duration.
 */
package com.lantara.xizhi_homework.bean

data class QuestionHistoryBeanV2(
    val question_history_id: String,
    val answer: ArrayList<String>,
    val do_question_duration: Int
)
