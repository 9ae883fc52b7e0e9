/*
 * A mutable holder for a holiday message's text, user_holiday_plan_id and display flag, all of
 * which may be null.
 */
package com.lantara.aixizhi.business.bean.homepage

data class StudyHolidayMessageBean(var content: String?,
                                   var user_holiday_plan_id: String?,
                                   var display: Boolean?)
