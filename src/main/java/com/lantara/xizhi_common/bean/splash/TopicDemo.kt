/*
 * Carries non-null text and an optional voice_ms, and is compared by value.
 */
package com.lantara.xizhi_common.bean.splash

data class TopicDemo(
    val text: String,
    val voice_ms: String?
)
