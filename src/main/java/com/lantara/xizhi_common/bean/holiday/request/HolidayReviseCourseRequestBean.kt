/*
 * Wraps one nullable revise course id to send as a request.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayReviseCourseRequestBean(
    var holiday_plan_revise_course_id: String?//	假期规划精选课id
)
