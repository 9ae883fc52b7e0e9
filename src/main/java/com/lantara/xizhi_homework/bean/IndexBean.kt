/*
 * Pairs an index with a done count, and HomeworkInfoBean embeds it.
 */
package com.lantara.xizhi_homework.bean

data class IndexBean(
    val index: Int,
    val done: Int
)
