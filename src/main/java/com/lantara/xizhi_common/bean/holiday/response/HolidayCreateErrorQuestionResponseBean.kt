/*
 * Pairs a nullable id with a nullable list of history-id entries; either may be null.
 */
package com.lantara.xizhi_common.bean.holiday.response

import java.util.ArrayList

data class HolidayCreateErrorQuestionResponseBean(
    val id: String?,// 用户假期规划测试id
    val question_history_list: ArrayList<HolidayCreateErrorQuestionIdBean>?//问题id列表
)
