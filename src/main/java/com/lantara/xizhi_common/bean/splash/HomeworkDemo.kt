/*
 * Stores required text and a nullable voice_ms, giving generated equals and copy.
 */
package com.lantara.xizhi_common.bean.splash

data class HomeworkDemo(
    val text: String,
    val voice_ms: String?
)
