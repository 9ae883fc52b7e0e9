/*
 * Holds a homework report: counts, correct_percent, point and history lists, comment text and two
 * optional sections.
 */
package com.lantara.xizhi_course.bean

import java.util.ArrayList

/**
 * mastery_statistics and squad_rank_list may be null; check before use.
 */
data class HomeworkReportBean(
    val id: String,
    val total_num: Int,
    val homework_name: String,
    val correct_percent: Int,
    val question_point_num: Int,
    val question_point_list: ArrayList<ReportPointBean>,
    val report_comment_corpus: String,
    val question_history_list: ArrayList<ReportHistoryBean>,
    val mastery_statistics: MasteryStatisticsBean?,
    val squad_rank_list: HomeworkReportQuizBean?
)
