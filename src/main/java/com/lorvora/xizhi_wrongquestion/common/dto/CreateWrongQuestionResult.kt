package com.lorvora.xizhi_wrongquestion.common.dto

import com.google.gson.annotations.SerializedName

/**
 * 创建错题本成功后 响应结果

{
	"id":"error.id",                              #错题记录id
	"question_history_list": [
		{
			"question_history_id":"history_id_1"   #错题id
		},
		{
			"question_history_id":"history_id_2"
        }
	]
}
 *
 */
data class CreateWrongQuestionResult(
        @SerializedName("id")
        var id: String,
        @SerializedName("question_history_list")
        var questionHistoryList: List<QuestionHistory>
)
