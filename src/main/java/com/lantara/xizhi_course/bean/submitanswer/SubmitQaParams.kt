/*
 * Carries a question-answer submission; all four fields are required and non-null.
 */
package com.lantara.xizhi_course.bean.submitanswer

data class SubmitQaParams(
    var request_type: String,
    var qa_type: Int,
    var id: String,
    var answers: List<String>
)
