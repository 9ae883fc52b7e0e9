/*
 * Wraps one type string in a data class, so equality follows that string.
 */
package com.lantara.xizhi_homework.bean

data class PopupTypeBean(val type: String)
