/*
 * Pairs an id with a version that defaults to 3 when omitted.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayTaskWorkDailyPrivatePatternBean(
    var id: String?,
    var version: Int? = 3,
) {
}
