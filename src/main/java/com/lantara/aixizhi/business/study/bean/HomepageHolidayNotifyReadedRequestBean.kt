/*
 * Request body naming the holiday plan whose notice was read.
 */
package com.lantara.aixizhi.business.study.bean

data class HomepageHolidayNotifyReadedRequestBean(var user_holiday_plan_id: String?)
