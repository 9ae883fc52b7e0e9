/*
 * Pairs one page of finished plans with that page's paging information.
 */
package com.lantara.aixizhi.business.plan

data class PlanListResultBean(
    val page_info: PlanPageInfoBean,
    val items: ArrayList<FinishedPlanBean>,
)
