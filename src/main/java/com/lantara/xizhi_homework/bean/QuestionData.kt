/*
 * Mutable holder for one question's state, built with no arguments: every property is a var that
 * starts null, except question_course_enable, which starts false.
 */
package com.lantara.xizhi_homework.bean

import com.lantara.xizhi_common.bean.question.QuestionBean

class QuestionData {

    var question_history_id: String? = null

    var question_type_status: Map<String, Int>? = null

    var question: QuestionBean? = null

    var answer: Array<String>? = null

    var user_subject_answer_images: Array<String>? = null

    var question_course_enable: Boolean = false

}
