/*
 * Mutable holder for a nullable AnalysisFeatureBean, integer type and boolean flag, defaulting to
 * null, 0 and false.
 */
package com.lantara.xizhi_course.bean.analysis

data class TopicAnalysisData(
    var cqtAnalysisFeatureBean: AnalysisFeatureBean? = null,
    var type: Int? = 0,
    var isOpenAnim: Boolean? = false
)
