package com.lantara.aixizhi.business.study.bean

/**
 * @Desc :学习报告消息
 *
 */
data class StudyReportMessageBean(
    var content: String?,
    var user_study_report_id: String?,
    var display: Boolean?
)
