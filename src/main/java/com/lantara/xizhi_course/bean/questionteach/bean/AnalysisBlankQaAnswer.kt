/*
 * Carries the entered blank answers for one step, used as an element of submitted blank_qa lists.
 */
package com.lantara.xizhi_course.bean.questionteach.bean

data class AnalysisBlankQaAnswer(
    var step_id: String,
    var blank_qa_answers: List<String>
)
