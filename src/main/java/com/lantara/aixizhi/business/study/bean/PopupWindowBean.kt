/*
 * Holds a popup type and nullable display fields; only closable has a default, which is false.
 */
package com.lantara.aixizhi.business.study.bean

data class PopupWindowBean(
    val type: String,
    val closable: Boolean? = false,
    val title: String?,
    val content: String?,
    val button: String?,
    val data: String?,
    val head_background_img: String?,
    val normal_id: String?
)
