/*
 * Pairs two nullable ids; both must be passed, since neither has a default.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayPlanTestRecommendInteractRecordRequestBean(
    var user_holiday_test_id: String?,
    var homework_course_history_id: String?
)
