/*
 * Keeps summary text, which must be set, plus a voice_ms that may be null.
 */
package com.lantara.xizhi_common.bean.splash

data class SummaryDemo(
    val text: String,
    val voice_ms: String?
)
