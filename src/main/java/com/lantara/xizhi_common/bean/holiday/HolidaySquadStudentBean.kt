/*
 * Squad student record where every field has a default, so it can be built with no arguments.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidaySquadStudentBean (
    var id: String? = null,
    var name: String? = null,
    var mugshot: String? = null,
    var completed_percent: Int? = 0,
    var rank: Int? = 0,
    var label: String? = null
)
