/*
 * Carries one homework record: nested homework, timing, progress counters, question history and
 * IndexBean position.
 */
package com.lantara.xizhi_course.bean

import java.util.ArrayList

/**
 * Only duration, remaining_time and rest_time may be null.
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
    val rest_time: Int?,
    val question_history_list: ArrayList<QuestionHistoryBeanV2>,
    val correct_num: Int,
    val index: IndexBean
)
