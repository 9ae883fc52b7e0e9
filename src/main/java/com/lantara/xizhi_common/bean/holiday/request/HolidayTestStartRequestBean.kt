/*
 * Wraps one nullable user holiday test id for a request.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayTestStartRequestBean(
    var user_holiday_test_id: String?//用户假期规划测试id
)
