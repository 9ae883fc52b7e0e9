/*
 * Carries a holiday plan notice: class name, end time, title, homework lines and plan id.
 */
package com.lantara.xizhi_common.bean.holiday.response

import java.util.ArrayList

data class HolidayPlanNotifyResponseBean(
    var squad_name : String?,
    var end_time : Int?,
    var homework_content_list : ArrayList<String>?,
    var user_holiday_plan_id : String?,
    var title : String?
)
