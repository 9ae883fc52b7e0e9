/*
 * Immutable submission payload whose homework id may be omitted and defaults to null.
 */
package com.lantara.xizhi_course.bean

data class SubmitSingleQuestionBean(
    val topic_question_answer_homework_id: String? = null,
    val do_homework_duration: Int,
    val question: ArrayList<SingleQuestionAnswerBean>
)
