/*
 * Holds whether a QA question is finished, plus optional answer strings.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

data class QaQuestionFinishedEvent(
    var isFinished: Boolean,
    var answers: List<String>? = null,
)
