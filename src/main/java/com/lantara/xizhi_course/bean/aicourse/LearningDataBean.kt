/*
 * Immutable value holding a learning duration, a kaodian count and an integer correct rate.
 */
package com.lantara.xizhi_course.bean.aicourse

data class LearningDataBean(
    val duration: Long,
    val kaodian_count: Int,
    val correct_rate: Int
)
