/*
 * Links a question and its history record to answers and an integer result.
 */
package com.lantara.xizhi_course.bean

data class ReportHistoryBean(
    val question_id: String,
    val question_history_id: String,
    val answer: java.util.ArrayList<String>,
    val result: Int
)
