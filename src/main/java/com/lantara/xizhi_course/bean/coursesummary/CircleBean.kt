package com.lantara.xizhi_course.bean.coursesummary

/**
 * description ：圈选模版 object
 */
data class CircleBean(
    var question_history_id: String? = null,
    var text: String? = null,
    var tag: String? = null,
    var index: Int? = 0,
    var indexI: Int? = 0,
    var difficultyValue: Boolean? = false,
    var isAnswerRight: Boolean? = true
)
