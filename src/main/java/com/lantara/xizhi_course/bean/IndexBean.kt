package com.lantara.xizhi_course.bean

/**
 * @Description:  当前题目的进度
 */
data class IndexBean(
    val index: Int? = 0,//当前index
    val done: Int?,
)
