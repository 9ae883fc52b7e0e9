/*
 * Holds one question history id, used as a list entry below.
 */
package com.lantara.xizhi_common.bean.holiday.response

data class HolidayCreateErrorQuestionIdBean(
    val question_history_id: String?// 问题id
)
