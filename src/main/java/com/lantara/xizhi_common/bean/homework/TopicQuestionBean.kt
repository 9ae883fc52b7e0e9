package com.lantara.xizhi_common.bean.homework

import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.bean.topic.TopicBean

/**
 * 题组问题
 */
data class TopicQuestionBean(
    val topic_question: QuestionBean, //题目
    val topic: TopicBean, //题组
    val answer: ArrayList<String>, // 学生答案
    val result: ArrayList<Int>, //学生做题结果列表
    val did_not_submit: Int // 是否提交
)
