/*
 * Holds mastery statistics: a point total, an overall rate and four category counts.
 */
package com.lantara.xizhi_course.bean

data class MasteryStatisticsBean(
    val all_point_count: Int,
    val overall_mastery_rate: Float,
    val perfect_count: Int,
    val almost_count: Int,
    val weak_count: Int,
    val unknown_count: Int
)
