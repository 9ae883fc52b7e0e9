/*
 * Gives one question's result in a HomeworkReportBean: its question and history ids, answers and
 * an integer result.
 */
package com.lantara.xizhi_homework.bean

data class ReportHistoryBean(
    val question_id: String,
    val question_history_id: String,
    val answer: ArrayList<String>,
    val result: Int
)
