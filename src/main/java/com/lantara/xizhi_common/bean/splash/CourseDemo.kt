/*
 * Holds a demo's required text and a voice_ms string that may be null.
 */
package com.lantara.xizhi_common.bean.splash

data class CourseDemo(
val text: String,
val voice_ms: String?
)
