/*
 * Wraps one nullable diagnose id with no default, so construction must always name it.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayPatternFinishRequestBean(
    var holiday_chapter_diagnose_id: String?
)
