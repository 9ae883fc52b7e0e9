/*
 * Pairs nullable type, tag and plain text with a required list of LaTeX elements.
 */
package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class InteractInfoQuestionFeatureBean(
    var type: Int?,
    var tag: String?,
    var text: String?,
    var texts: ArrayList<LaTeXElementBean>
)
