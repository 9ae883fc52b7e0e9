/*
 * Wraps one non-null, immutable plan_topic_quest_id string.
 */
package com.lantara.xizhi_course.bean

data class TopicQuestIdBean(
    val plan_topic_quest_id: String
)
