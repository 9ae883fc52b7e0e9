/*
 * Groups answer-submission entry points by question kind; each takes no arguments and returns
 * Unit.
 */
package com.lantara.xizhi_course.business.submitanswer

class SubmitUtil {

    fun submitAnswer() {

    }

    fun submitKnowledgeQuestionAnswer() {

    }

    fun submitBlankQuestionAnswer() {

    }

    fun submitQaAnswer() {

    }

    fun submitThoughtReviewAnswer() {

    }

}
