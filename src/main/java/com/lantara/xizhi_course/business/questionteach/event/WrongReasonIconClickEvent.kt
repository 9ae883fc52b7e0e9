package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemBean

/**
 * 点击题目错误原因图标事件
 */

data class WrongReasonIconClickEvent(val analysisItemBean: AnalysisItemBean)
