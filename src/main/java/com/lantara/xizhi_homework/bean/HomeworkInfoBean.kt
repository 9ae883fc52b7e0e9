/*
 * Holds one homework attempt: its HomeworkBean, timing and progress counters, the per-question
 * answer history, and an IndexBean position.
 */
package com.lantara.xizhi_homework.bean

/**
 * duration, remaining_time and rest_time are nullable, so readers must handle a missing value.
 */
data class HomeworkInfoBean(
    val id: String,
    val homework: HomeworkBean,
    val type: Int,
    val duration: Int?,
    val remaining_time: Int?,
    val overtime: Int,
    val finish_time: Long,
    val status: Int,
    val finished_question_num: Int,
    val do_homework_duration: Int,
    val rest_time: Int?,    // 作业剩余时间
    val question_history_list: ArrayList<QuestionHistoryBeanV2>,
    val correct_num: Int,
    val index: IndexBean
)
