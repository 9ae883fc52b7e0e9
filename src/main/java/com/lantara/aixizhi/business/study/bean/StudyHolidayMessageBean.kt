/*
 * Holds holiday text, a plan id and a display flag, all nullable.
 */
package com.lantara.aixizhi.business.study.bean

data class StudyHolidayMessageBean(
    var content:String?,
    var user_holiday_plan_id:String?,
    var display:Boolean?
)
