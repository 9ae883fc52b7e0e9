package com.lantara.xizhi_common.bean.holiday.response

import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkErrorQuestionBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkPatternBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkTopicBean

/**
 * 作业
 */
data class HolidayTaskWorkDetailResponseBean(
    var id: String?,
    var name: String?,
    var status: String?,
    var today_target: ArrayList<HolidayTaskWorkDailyBean>,
    var holiday_topic_quest: HolidayTaskWorkTopicBean,
    var holiday_chapter_diagnose: HolidayTaskWorkPatternBean,
    var holiday_revise_quest: HolidayTaskWorkDailyPrivateBean,
    var holiday_prepare_class_quest: HolidayTaskWorkDailyPrivateBean,
    var error_question_chop: HolidayTaskWorkErrorQuestionBean

)
