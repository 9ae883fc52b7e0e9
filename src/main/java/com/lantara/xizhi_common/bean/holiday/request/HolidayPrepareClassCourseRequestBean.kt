/*
 * Single nullable course id; copy() can swap it while keeping the type.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayPrepareClassCourseRequestBean(
    var holiday_plan_prepare_class_course_id: String?
)
