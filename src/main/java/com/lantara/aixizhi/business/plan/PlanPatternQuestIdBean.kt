/*
 * Holds one string id in a data class that compares instances by value.
 */
package com.lantara.aixizhi.business.plan

data class PlanPatternQuestIdBean(
    val plan_pattern_quest_id: String
)
