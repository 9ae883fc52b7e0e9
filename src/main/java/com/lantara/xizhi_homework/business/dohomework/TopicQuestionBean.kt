/*
 * Groups a question with its topic, the answer strings, an integer result list and a
 * did_not_submit value.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.bean.topic.TopicBean

data class TopicQuestionBean(
        val topic_question: QuestionBean,
        val topic: TopicBean,
        val answer: ArrayList<String>,
        val result: ArrayList<Int>,
        val did_not_submit: Int
)
