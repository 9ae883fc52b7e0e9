/*
 * Wraps one nullable revise quest id to send as a request.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayReviseRequestBean(
    var holiday_plan_revise_quest_id: String?// 假期规划精选课id
)
