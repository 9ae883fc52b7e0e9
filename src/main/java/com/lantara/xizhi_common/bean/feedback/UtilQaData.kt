package com.lantara.xizhi_common.bean.feedback

/**
 * 帮助与反馈中的一条常见问题
 */
data class UtilQaData(
    var question: String?,
    var answer: String?
)
