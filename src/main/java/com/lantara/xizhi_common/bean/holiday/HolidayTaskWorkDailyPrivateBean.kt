/*
 * Daily private task record with progress counts, a toggle flag and two lists of the same course
 * type.
 */
package com.lantara.xizhi_common.bean.holiday

/**
 * The two ids in the body sit outside the constructor, so equals, hashCode, copy and toString
 * ignore them.
 */
data class HolidayTaskWorkDailyPrivateBean(
    var id: String?,
    var status: String?,
    var completed_task_count: Int? = 0,
    var task_count: Int? = 0,
    var recommend_course_number: Int? = 0,
    var isToggle: Boolean? = false,
    var holiday_revise_course_list: List<HolidayTaskWorkDailyPrivateCourseBean>?,
    var holiday_prepare_class_course_list: List<HolidayTaskWorkDailyPrivateCourseBean>?
) {
    //专项复习id，开始复习时上传
    var holiday_private_id: String? = null

    //课前预习阶段id，开始预习时上传
    var holiday_prepare_class_stage_id: String? = null
}
