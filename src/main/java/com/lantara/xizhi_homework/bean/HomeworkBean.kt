/*
 * Holds a homework's id, name, type, start time and deadline; force_submit defaults to false.
 */
package com.lantara.xizhi_homework.bean

data class HomeworkBean(
        val id: String,
        val name: String,
        val start_time: Long,
        val deadline: Long,
        val type: Int,
        val force_submit: Boolean = false
)
