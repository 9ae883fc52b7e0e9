/*
 * Pairs one step's blank answers with their Boolean results and display flags.
 */
package com.lantara.xizhi_course.bean.questionteach.bean

/**
 * Both flags default to false when omitted.
 */
data class AnalysisBlankQaResult (
    var blank_qa_answers: List<String>,
    var blank_qa_result: List<Boolean>,
    var step_id: String,
    // 是否需要显示 blank_qa
    var show_blank_qa: Boolean = false,
    // 是否已回答
    var blank_qa_answered: Boolean = false
)
