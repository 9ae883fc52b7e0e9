package com.lorvora.xizhi_wrongquestion.common.dto

import com.lantara.xizhi_common.bean.question.QuestionBean

/**
 * 完结题记录

	{
			“finish_time”: 0;   完结时间
			“id”:  “error.id”，   当前错题记录ID
			"question":{
				...
			}
			"question_history_id": "history_id"    #做题题目的历史记录ID
	}
 */
data class FinishQuestionData(
        var finish_time: Int,
        var id: String,
        var question: QuestionBean,
        var question_history_id: String
)
