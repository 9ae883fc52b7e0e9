package com.lantara.xizhi_course.bean.coursesummary

/**
 * 总结 题目历史 数据 解析
 */
data class SummaryQuestionHistoriesBean(
    var question_histories: ArrayList<QuestionHistoriesBean?>? = ArrayList(),
    // 总结答卷 需要获取的字段
    var homework_course_history_id: String? = null,
    var course_index: Int? = 0
)
