/*
 * Request bean whose only field, user_holiday_plan_id, may be null.
 */
package com.lantara.aixizhi.business.bean.homepage

data class HomepageHolidayNotifyReadedRequestBean(var user_holiday_plan_id: String?) {
}
