package com.lorvora.xizhi_wrongquestion.common.dto

/**
 * 分页获取当前用户相应状态下的完结题记录  返回值

 {
“data”:
[
	{
			“finish_time”: 0;
			“id”:  “error.id”，
			"question":{
				...
				}
			"question_history_id": "history_id"
	}
],
“total_num”:          105,    #符合搜索的题目总数
“question_ids”:      [],      #符合搜索的题目集合
“page”:                  1    #第几页
“pagenum”:              10    #每页题目数量
}
 */
data class QuestionListPageData(
        var data: List<FinishQuestionData>?, /*题目数据列表*/
        var page: Int?, /*第几页*/
        var pagenum: Int?,    /*每页题目数量*/
        var question_ids: List<String>/*符合搜索的题目集合*/,
        var total_num: Int/*符合搜索的题目总数*/
)
