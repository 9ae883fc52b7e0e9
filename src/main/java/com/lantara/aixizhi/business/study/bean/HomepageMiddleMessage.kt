/*
 * Identifies a homepage middle message by an id and a type string, with two known type constants.
 */
package com.lantara.aixizhi.business.study.bean

data class HomepageMiddleMessage(
    var id: String,
    var type: String
) {
    companion object {
        const val TYPE_HOLIDAY_PLAN = "HolidayPlan"
        const val TYPE_LEARN_REPORT = "LearnReport"
    }
}
