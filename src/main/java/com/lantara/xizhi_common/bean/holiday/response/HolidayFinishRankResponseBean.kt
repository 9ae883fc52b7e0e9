/*
 * Holds one rank; it becomes 0 only when omitted, and an explicit null stays null.
 */
package com.lantara.xizhi_common.bean.holiday.response

data class HolidayFinishRankResponseBean(
    var rank: Int? = 0// 当前用户的复习完成排名
)
