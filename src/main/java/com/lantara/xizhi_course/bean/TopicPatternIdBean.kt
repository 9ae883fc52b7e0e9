/*
 * Wraps one required, non-null id string in a data class.
 */
package com.lantara.xizhi_course.bean

data class TopicPatternIdBean(
    val plan_pattern_quest_id: String
)
