/*
 * Carries one topic's progress; its four nullable Int counters default to 0 when not passed.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayTaskWorkTopicBean(
    var id: String?,
    var topic_question_answer_homework_id: String?,
    var status: String?,
    var task_count: Int?=0,
    var completed_task_count: Int?=0,
    var correct_count: Int?=0,
    var correct_percent: Int?=0,
)
