/*
 * Holds an id and text content, both nullable and mutable.
 */
package com.lantara.xizhi_course.bean.feedback

data class FeedbackBean(
    var id: String?,
    var content: String?
)
