/*
 * Holds one user's record for a homework, with its status, timing, scores and question history;
 * most fields are nullable and default to zero, null or an empty list.
 */
package com.lantara.xizhi_common.bean.homework

import com.lantara.xizhi_common.bean.media.ImageData

/**
 * Every constructor call must pass duration, since it has no default; rest_time and
 * question_history_list can never be null.
 */
data class UserHomeworkData(
    var id: String?=null,
    var homework: HomeworkData?=null,
    var index: UserHomeworkIndex?=null,
    var type: Int?=0,
    var status: Int?=0,
    var finish_time: Long?=0L,
    var start_time: Long?=0L,
    var homework_score_list: ArrayList<ExamDetailBean>?=ArrayList(),
    var do_homework_duration: Int?=0,
    var duration: Int?,
    var remaining_time: Int?=0,
    var rest_time: Int=0,
    var overtime: Int?=0,
    var finished_question_num: Int?=0,
    var question_history_list: ArrayList<QuestionHistoryData> = ArrayList(),
    var correct_num: Int?=0,
    var squad_name: String?=null,
    var question_course_enable: Boolean?=true,
    var server_time_now: Long?=0L,
    var total_score: Float?=0f,
    var homework_total_score: Float?=0f,
    var score: ImageData?=null
) {
    /**
     * A null status counts as 0, so the record is unfinished; status 2 or higher means finished,
     * e.g. 1 gives false and 3 gives true.
     */
    val isFinished get() = (status ?: 0) >= 2 // 已完成才代表做完作业
}
