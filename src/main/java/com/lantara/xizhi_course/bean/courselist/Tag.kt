/*
 * Holds one label's text and its numeric category for a question pattern.
 */
package com.lantara.xizhi_course.bean.courselist

data class Tag(
    var text: String,     // 标签文本
    var type: Int       // 标签类别
    )
