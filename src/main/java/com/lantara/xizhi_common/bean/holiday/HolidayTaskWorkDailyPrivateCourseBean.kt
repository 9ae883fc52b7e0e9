/*
 * Holds one daily special-homework entry, linking its topic, question pattern and course history
 * to review and preview course pages.
 */
package com.lantara.xizhi_common.bean.holiday

/**
 * Only constructor fields count in equals, hashCode, toString and copy, so the four ids in the
 * body are left out and each starts null.
 */
data class HolidayTaskWorkDailyPrivateCourseBean(
    var id: String?,
    var status: String?, //当前专项作业状态
    var point_require: Boolean?,
    var point_focal_difficult: Boolean?,
    var recommend: Boolean?,
    var mastery: String?,
    var corpus: String?,
    var topic: HolidayTaskWorkDailyTopicAndPatternBean?,
    var question_pattern: HolidayTaskWorkDailyTopicAndPatternBean?,
    var homework_course_history: HolidayTaskWorkDailyPrivatePatternBean?,
) {
    //复习课程id与其互动页id
    var course_id: String? = null
    var interact_revise_page_id: String? = null

    //预习课程id与其互动页id
    var holiday_prepare_class_course_id: String? = null
    var interact_preview_page_id: String? = null
}
