/*
 * Wraps one WrongReasonUpdateData in a single non-null field named note.
 */
package com.lantara.xizhi_common.bean

data class WrongReasonUpdateBean(
    val note: WrongReasonUpdateData
)
