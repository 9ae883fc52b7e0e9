/*
 * Holds one holiday test's report: the user's score, duration and rank next to the squad's
 * averages, top score and completion count, plus error-question counts and per-chapter scores, on
 * top of the HolidayTaskAndTestBaseBean fields.
 */
package com.lantara.xizhi_common.bean.holiday.response

import com.lantara.xizhi_common.bean.holiday.HolidayHomeworkChapterScoreBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean

/**
 * Every property is a nullable var with no default, so callers must pass all of them, with null
 * for any value they lack.
 */
data class HolidayTestWorkReportResponseBean(

        var total_score: Int?,
        var duration: Int?,
        var squad_avg_duration: Int?,
        var user_homework_id: String?,
        var error_question_count: Int?,
        var error_question_course_count: String?,
        var corpus: String?,
        var score: Int?,

        var squad_avg_score: Int?,
        var rank: Int?,
        var squad_top_score: Int?,
        var completed_rank: Int?,
        var squad_completed_count: Int?,

        var holiday_test_chapter_score_list: ArrayList<HolidayHomeworkChapterScoreBean>?

) : HolidayTaskAndTestBaseBean()
