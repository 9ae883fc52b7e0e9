/*
 * Carries the paging counters returned with a plan list: totals, count and current page.
 */
package com.lantara.aixizhi.business.plan

data class PlanPageInfoBean(
    val total_count: Int,
    val total_page: Int,
    val count: Int,
    val page: Int,
)
