/*
 * Carries two counts for a plan: error questions and chopped questions.
 */
package com.lantara.aixizhi.business.plan

data class PlanErrorBean(val error_question_count: Int, val chopped_question_count: Int)
