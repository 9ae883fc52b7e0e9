/*
 * Wraps a single plan id as a data object.
 */
package com.lantara.aixizhi.business.plan

data class PlanIdBean(val plan_id: String)
