/*
 * Holds one nullable question-history record; result defaults to 0 and difficulty to false.
 */
package com.lantara.xizhi_course.bean.coursesummary

data class QuestionHistoriesBean(
    var tag: String? = null,
    var label: String? = null,
    var question_history_id: String? = null,
    var result: Int? = 0,
    var difficulty: Boolean? = false
)
