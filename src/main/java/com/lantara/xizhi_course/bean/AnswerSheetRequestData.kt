/*
 * Pairs a nullable homework id with an answering duration defaulting to 0.
 */
package com.lantara.xizhi_course.bean

data class AnswerSheetRequestData(
    var topic_question_answer_homework_id: String? = null,
    var do_homework_duration:Int?=0//做题时间
)
