/*
 * Holds a daily task entry's name and type, both nullable strings.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayTaskWorkDailyBean(
    var name: String?,
    var type: String?
)
