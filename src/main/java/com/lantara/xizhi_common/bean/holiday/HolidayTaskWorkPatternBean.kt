/*
 * Sums up one daily homework's progress: task counts, correct count and percent, and
 * error-question totals; each count defaults to zero but accepts null.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayTaskWorkPatternBean(
    var id: String?,
    var user_homework_id: String?, //日常作业ID
    var status: String?, //当前日常作业状态
    var task_count: Int? = 0,
    var completed_task_count: Int? = 0,
    var correct_count: Int? = 0,
    var correct_percent: Int? = 0,
    var error_question_count: Int? = 0,
    var error_question_course_count: Int? = 0
) {
}
