package com.lantara.aixizhi.business.bean.homepage

import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData
import com.lantara.aixizhi.data.TrophyNumberBean
import com.lantara.xizhi_common.bean.homework.UserHomeworkData

//获取首页内容接口返回bean
data class HomepageContentBeanV2(
    //奖杯相关
    val trophy: TrophyNumberBean,
    //计划信息
    val study_plan: StudyPlanBean?,
    //作业信息
    val homework: UserHomeworkData?,
    //假期消息
    val holiday_message: StudyHolidayMessageBean?,
    //假期计划信息
    val holiday_plan: HolidayHomeworkListItemData?,

    val message_center_read_all: Boolean?
) {


}
