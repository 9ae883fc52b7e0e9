package com.lantara.xizhi_course.bean.questionteach

/**
 * 获取做题课阶段
 */
data class DoQuestionStage(
    var stage: String
)
