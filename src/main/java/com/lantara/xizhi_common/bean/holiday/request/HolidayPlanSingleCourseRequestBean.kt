/*
 * Three nullable fields with no defaults, so every constructor call must supply all three.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayPlanSingleCourseRequestBean(
    var type: String?,
    var unit_id: String?,
    var question_history_id: String?
)
