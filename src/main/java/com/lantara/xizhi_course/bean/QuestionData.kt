/*
 * Mutable holder for one question with its history id, the user's answers, answer image list, a
 * status map keyed by string, and a course-enable flag that starts false.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.question.QuestionBean

import java.util.ArrayList

class QuestionData(){
    /**
     * question : {}
     * question_history_id : e5z3L
     */

    var question: QuestionBean? = null
    var question_history_id: String? = null
    var answer: ArrayList<String>? = null
    var user_subject_answer_images: ArrayList<String>? = null
    var question_type_status: Map<String, Int>? = null
    var question_course_enable:Boolean = false
}
