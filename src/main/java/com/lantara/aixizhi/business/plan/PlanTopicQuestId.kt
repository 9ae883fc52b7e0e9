/*
 * Holds one string id in a data class that compares by value.
 */
package com.lantara.aixizhi.business.plan

data class PlanTopicQuestId(
    val plan_topic_quest_id: String
)
