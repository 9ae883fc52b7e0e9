/*
 * Data holder with two nullable id strings and two nullable CorpusBean lists; every field is
 * mutable.
 */
package com.lantara.xizhi_course.bean.aicourse

import com.lantara.xizhi_course.bean.corpus.CorpusBean

data class AICourseStageQuestionResponseBean(
    var topic_question_answer_homework_id: String?,
    var user_homework_id: String?,
    var corpus_lesson_finish: ArrayList<CorpusBean>?,
    var corpus_feedback_list: ArrayList<CorpusBean>?,
)
