package com.lantara.xizhi_common.bean.homework

import com.lantara.xizhi_common.bean.question.Stem

/**
 * description ：学生做题记录
 */
data class QuestionHistoryData(
        var question_history_id: String?,//	题目做题记录ID
        var result: Int?,//批改结果
        var do_question_duration: Int?,//	单题所用时间
        var answer: ArrayList<String>?,//	题目答案
        var index: Int?,//	题目在题组中的序号
        var user_subject_answer_images: ArrayList<String>?,//	配图地址
        var do_not_submit: Boolean?,//	是否为未提交的作业
        var question_source: String?,//	题目来源
        var question_stem: Stem?//	题干

)
