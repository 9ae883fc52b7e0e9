/*
 * Read-only homework record; only id, start_time, deadline and type need values.
 */
package com.lantara.xizhi_course.bean

data class HomeworkBean(
    val id: String,
    val name: String? = "",
    val start_time: Long,
    val deadline: Long,
    val type: Int,
    val force_submit: Boolean = false
)
