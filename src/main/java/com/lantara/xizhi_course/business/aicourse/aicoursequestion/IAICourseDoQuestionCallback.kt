/*
 * Callbacks a question-answering screen can fire for question clicks, image uploads and answer
 * readiness.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

interface IAICourseDoQuestionCallback {
    fun clickQuestion(index: Int?, question_id: String?)
    fun uploadImageReady()
    fun answerReady(isAllPrepared: Boolean)
}
