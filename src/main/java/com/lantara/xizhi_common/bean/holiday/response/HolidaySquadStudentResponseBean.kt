package com.lantara.xizhi_common.bean.holiday.response

import com.lantara.xizhi_common.bean.BasePageInfo
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean

import java.util.ArrayList

//  班级学生
data class HolidaySquadStudentResponseBean(
    var id: String?,
    var title: String?,
    var chapter_name: String?,
    var page_info: BasePageInfo?,
    var items: ArrayList<HolidaySquadStudentBean>?,
    var current_user_info: HolidaySquadStudentBean?
)
