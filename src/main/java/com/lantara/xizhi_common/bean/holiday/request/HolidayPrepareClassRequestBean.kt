/*
 * One nullable quest id, required at construction because it has no default.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayPrepareClassRequestBean(
    var holiday_plan_prepare_class_quest_id: String?
)
