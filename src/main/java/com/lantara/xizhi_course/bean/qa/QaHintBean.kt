/*
 * Holds a question hint as text and as LaTeX elements, and both fields default to null.
 */
package com.lantara.xizhi_course.bean.qa

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class QaHintBean (
    var question_hint: String? = null,
    var question_hints: ArrayList<LaTeXElementBean>? = null
)
