/*
 * Carries one flag telling whether a week report exists.
 */
package com.lantara.aixizhi.business.study.bean

data class HomepageWeekReportTagBean(
    val has_week_report: Boolean
)
