/*
 * Carries a blank question's finished state, its answers and thought id.
 */
package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaAnswer

data class OnAnalysisBlankQuestionStateChangeEvent(
    val isFinished: Boolean,
    val answers: ArrayList<AnalysisBlankQaAnswer>,
    val thoughtId: String
)
