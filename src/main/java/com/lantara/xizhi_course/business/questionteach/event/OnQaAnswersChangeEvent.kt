/*
 * Pairs a mutable thought id with a mutable list of answers.
 */
package com.lantara.xizhi_course.business.questionteach.event

data class OnQaAnswersChangeEvent(var thoughtId: String, var answers: ArrayList<String>)
