/*
 * Immutable holder for one string id, with equality and copy generated by the data class.
 */
package com.lantara.xizhi_course.business.interact

data class PlanLeakFillIdBean(val plan_leak_fill_quest_id: String)
