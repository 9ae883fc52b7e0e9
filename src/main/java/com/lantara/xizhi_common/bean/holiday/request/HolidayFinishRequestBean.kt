/*
 * One nullable plan id; as a data class, equality compares only this id.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayFinishRequestBean(
    var user_holiday_plan_id: String?
)
