package com.lorvora.xizhi_wrongquestion.common.dto

/**
 * 导出错题的请求参数
 */
data class ExportWrongQuestionParams(
    var question_list: String?,//所选导出的题目history_id
    var all_question: Int? = 0/*是否全选导出*/
)
