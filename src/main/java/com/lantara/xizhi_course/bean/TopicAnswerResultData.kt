/*
 * Immutable result record with no defaults, so all six fields must be supplied.
 */
package com.lantara.xizhi_course.bean

data class TopicAnswerResultData(
    val id: String,
    val homework_name: String,
    val total_num: Int,//题目总数

    val do_homework_duration: Int,
    val correct_num: Int,//正确题目数量

    val topic_list :ArrayList<TopicAnswerBean>
)
