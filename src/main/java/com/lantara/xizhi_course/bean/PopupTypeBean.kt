/*
 * Pairs a required popup type string with an optional normal_id.
 */
package com.lantara.xizhi_course.bean

data class PopupTypeBean(
    val type: String,
    val normal_id: String?
)
