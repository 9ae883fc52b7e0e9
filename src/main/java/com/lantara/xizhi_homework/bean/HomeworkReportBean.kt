/*
 * Carries a homework report: totals, a correct percentage, point summaries from the course
 * module's ReportPointBean, and per-question results as ReportHistoryBean.
 */
package com.lantara.xizhi_homework.bean

import com.lantara.xizhi_course.bean.ReportPointBean

data class HomeworkReportBean(
    val id: String,
    val total_num: Int,
    val homework_name: String,
    val correct_percent: Int,
    val question_point_num: Int,
    val question_point_list: ArrayList<ReportPointBean>,
    val report_comment_corpus: String,
    val question_history_list: ArrayList<ReportHistoryBean>
)
