/*
 * Holds one holiday homework plan's detail as a data class of nullable, mutable fields: task
 * counts, durations, expiry flags, the unit list, an optional start and finish test, and a ranking
 * list of class students.
 */
package com.lantara.xizhi_common.bean.holiday.response

import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean

import java.util.ArrayList

/**
 * No field has a default, so every argument must be passed, even as null; equals and hashCode
 * compare all sixteen fields, lists included.
 */
data class HolidayHomeworkDetailResponseBean(
    var id : String?,
    var holiday_plan_id : String?,
    var name : String?,
    var status : String?,
    var expiration_time : Long?,
    var expire_viewed : Boolean?,
    var is_expired : Boolean?,  //是否过期
    var total_task_count : Int?,
    var completed_task_count : Int?,
    var today_completed_task_count : Int?,
    var duration : Int?,
    var today_duration : Int?,
    var squad_student_completed_percent_rank_list : ArrayList<HolidaySquadStudentBean>?,
    var unit_list : ArrayList<HolidayTaskAndTestBaseBean>?,
    var holiday_start_test : HolidayTaskAndTestBaseBean?,
    var holiday_finish_test : HolidayTaskAndTestBaseBean?
)
