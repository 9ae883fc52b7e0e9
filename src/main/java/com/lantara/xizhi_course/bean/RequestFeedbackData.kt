/*
 * Plain mutable holder whose fields all start as null.
 */
package com.lantara.xizhi_course.bean

/**
 * 题目反馈的提交内容
 */
class RequestFeedbackData {
    var question_id: String? = null
    var topic_id: String? = null
    var tags: List<String>? = null
    var text: String? = null
}
