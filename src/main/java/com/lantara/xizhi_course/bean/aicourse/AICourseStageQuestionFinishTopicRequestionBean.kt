package com.lantara.xizhi_course.bean.aicourse

/**
 * AI课程 阶段测试 完成
 */
data class AICourseStageQuestionFinishTopicRequestionBean(
    var user_ai_course_id: String? = null,
    var duration: Int? = 0
)
