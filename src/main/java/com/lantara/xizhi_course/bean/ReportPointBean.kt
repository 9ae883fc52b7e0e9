/*
 * Carries one report point, with its name as plain text and as LaTeX elements, plus related
 * question indexes.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean

/**
 * Three fields are nullable and may be absent.
 */
data class ReportPointBean(
    val name: String,
    val names: ArrayList<LaTeXElementBean>,
    val recommend: Boolean,
    val question_index_list: ArrayList<Int>,
    val recommend_corpus: String?,
    val module_content: String,
    val homework_course_history_id: String?,
    val tags: ArrayList<String>,
    val question_point_id: String,
    val course_status: Int,
    val course_percent: Int,
    val interact_master_status: Int?
)
