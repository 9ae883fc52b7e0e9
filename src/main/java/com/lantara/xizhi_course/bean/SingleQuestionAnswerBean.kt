package com.lantara.xizhi_course.bean

/**
 * 单个题目的答案结构
 */
data class SingleQuestionAnswerBean(
    val question_history_id: String?,
    val index: Int,
    val answer: ArrayList<String>,
    val user_subject_answer_images: ArrayList<String>,
    val do_question_duration: Int,
    val do_not_submit: Boolean,
)
