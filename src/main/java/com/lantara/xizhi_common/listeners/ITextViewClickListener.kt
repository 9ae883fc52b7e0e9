/*
 * Callback contract that reports the integer position of a clicked span.
 */
package com.lantara.xizhi_common.listeners

interface ITextViewClickListener {

    fun onSpanClick(position: Int)
}
