package com.lantara.xizhi_common.bean.holiday

/**
 * Every field is nullable with no default, so a caller must pass each one; topic and
 * question_pattern share one bean type.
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
}
