/*
 * Mutable holder for a nullable position and end flag, defaulting to 0 and false.
 */
package com.lantara.xizhi_course.bean.analysis

data class TopicAnalysisAdapterAnimData(
    var currentPosition: Int? = 0,
    var isCurrentEnd: Boolean? = false
)
