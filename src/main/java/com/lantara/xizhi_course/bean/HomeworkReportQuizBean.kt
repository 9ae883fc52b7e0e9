package com.lantara.xizhi_course.bean

import java.util.ArrayList

/**
 * "squad_rank_list": {
 *   "squad_top_rank_list": [ ... ],
 *   "self_rank": { ... }
 * }
 */
data class HomeworkReportQuizBean(
    val squad_top_rank_list: ArrayList<ReportQuizItemBean>,
    val self_rank: ReportQuizItemBean
)
