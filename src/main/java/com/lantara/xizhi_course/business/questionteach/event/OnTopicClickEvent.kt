package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemBean

/**
 * 点击题目事件
 */

data class OnTopicClickEvent(val topicBean: TopicBean,
                              val analysisBean: AnalysisBean? = null,
                              val analysisItemBean: AnalysisItemBean? = null)
