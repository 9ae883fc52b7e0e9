package com.lantara.xizhi_course.bean.aicourse

/**
 * AI课程 阶段测试
 */
data class AICourseStageQuestionRequestBean(
    var user_ai_course_id: String? = null
)
