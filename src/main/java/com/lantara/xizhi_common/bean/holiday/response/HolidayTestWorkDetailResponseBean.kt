package com.lantara.xizhi_common.bean.holiday.response

import com.lantara.xizhi_common.bean.holiday.HolidayHomeworkChapterBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean

/**
 * 测试卷
 */
data class HolidayTestWorkDetailResponseBean(
    var total_score: Int?,
    var completed_percent: Int?,
    var duration: Int?,
    var single_select_question_count: Int?,
    var blank_question_count: Int?,
    var subject_question_count: Int?,
    var user_homework_id: String?,
    var corpus: String?,
    var squad_completed_count: Int?,
    var holiday_test_book_list: ArrayList<HolidayHomeworkChapterBean>?,
    var user_homework_status: Int?,

    ) : HolidayTaskAndTestBaseBean()
