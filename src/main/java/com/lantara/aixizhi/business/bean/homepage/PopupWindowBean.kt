/*
 * Carries one popup's type plus nullable title, content, button and data text; force is nullable
 * but defaults to false when omitted.
 */
package com.lantara.aixizhi.business.bean.homepage

data class PopupWindowBean(val type: String,
                           val force: Boolean? = false,
                           val title: String?,
                           val content: String?,
                           val button: String?,
                           val data: String?)
