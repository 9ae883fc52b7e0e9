/*
 * Request holder with one nullable id and no default, so callers must pass it, even null.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayDaliyStartRequestBean(
    var user_holiday_unit_id: String?
)
