/*
 * Holds one pattern feature: a type code, a tag, plain text and the same content as a list of
 * LaTeX elements.
 */
package com.lantara.xizhi_course.bean.pattern

import com.lantara.xizhi_common.bean.LaTeXElementBean

import java.util.ArrayList

/**
 * Every field has a default, so it can be built with no arguments; texts is non-null and starts
 * empty.
 */
data class PatternFeatureBean(
    var type: Int? = 0,
    var tag: String? = null,
    var text: String? = null,
    var texts: ArrayList<LaTeXElementBean> = arrayListOf()
)
