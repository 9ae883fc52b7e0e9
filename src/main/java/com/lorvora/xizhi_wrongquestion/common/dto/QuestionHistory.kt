package com.lorvora.xizhi_wrongquestion.common.dto

/**
 * 创建错题本响应结果中的错题记录

		{
			"question_history_id":"history_id_1"   #错题id
		}
 *
 */
data class QuestionHistory(var question_history_id: String/*错题id*/)
