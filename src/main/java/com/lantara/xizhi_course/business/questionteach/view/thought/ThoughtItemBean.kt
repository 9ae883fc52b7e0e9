/*
 * Wraps one analysis step with row display options; thoughtId is read from analysisData on each
 * access, so it follows any reassignment.
 */
package com.lantara.xizhi_course.business.questionteach.view.thought

import com.lantara.xizhi_course.bean.analysis.AnalysisBean

data class ThoughtItemBean(
    var analysisData: AnalysisBean,
    var showLeftIndicator: Boolean = false,
    var parallelThought: String? = null,
    var parallelThoughtOptionId: String? = null
) {
    val thoughtId: String
        get() = analysisData.id
}
