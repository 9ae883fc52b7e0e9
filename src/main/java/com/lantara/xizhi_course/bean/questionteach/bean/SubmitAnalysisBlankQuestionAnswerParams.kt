/*
 * Submission payload tying answered status and optional per-step answers to one thought id.
 */
package com.lantara.xizhi_course.bean.questionteach.bean

data class SubmitAnalysisBlankQuestionAnswerParams(
    var thought_id: String,
    // 是否已回答
    var blank_qa_answered: Boolean,
    // 答案
    var blank_qa: List<AnalysisBlankQaAnswer>?
)
