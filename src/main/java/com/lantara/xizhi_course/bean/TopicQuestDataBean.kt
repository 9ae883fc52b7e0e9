package com.lantara.xizhi_course.bean

/**
 * Generated equals and hashCode compare the answer Array by reference, unlike the result list.
 */
data class TopicQuestDataBean(
    val id: String,
    val answer: Array<String>,
    val result: ArrayList<Int>,
    val do_question_duration: Int,
    val do_not_submit: Int
) {
}
