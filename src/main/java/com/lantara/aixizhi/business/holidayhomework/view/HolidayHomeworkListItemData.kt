/*
 * Holds one holiday homework list entry and derives its finished flag, send date and remaining
 * time.
 */
package com.lantara.aixizhi.business.holidayhomework.view

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class HolidayHomeworkListItemData(
    var end_time: Int,
    var send_time: Int,
    var id: String,
    var learn_duration: Int,
    var name: String,
    var progress: Double,
    var squad_name: String,
    var study_report: StudyReport,
    var use_days: Int?,
    var remain_days: Int?,
    var remain_second: Int?,
    var status: String,
    var rank: Int?
) {
    /**
     * Subtracts the current epoch seconds from end_time, divides by 3600 and rounds up, so 5400
     * seconds left gives 2.
     */
    fun getRemainTimeInDay(): Int {
        return kotlin.math.ceil(
            (end_time.toDouble() * 1.00 - System.currentTimeMillis() / 1000).div(
                3600
            )
        ).toInt()
    }
    /**
     * The 1000L multiplier widens send_time to Long, so the milliseconds cannot overflow Int.
     */
    fun getStartTimeStr(): String {
        return SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(Date(send_time*1000L))
    }
    fun isFinished():Boolean{
        return status == "finished"
    }

    fun getRemainTimeStr() {

    }
}
