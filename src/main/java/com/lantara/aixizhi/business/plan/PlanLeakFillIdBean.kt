/*
 * Wraps a single leak-fill quest id as a data object.
 */
package com.lantara.aixizhi.business.plan

data class PlanLeakFillIdBean(val plan_leak_fill_quest_id: String)
