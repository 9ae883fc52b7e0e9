/*
 * Holds a pattern name both as plain text and as a nullable list of LaTeX elements, which starts
 * empty.
 */
package com.lantara.xizhi_course.bean.pattern

import com.lantara.xizhi_common.bean.LaTeXElementBean

import java.util.ArrayList

data class PatternNameBean(
    var name: String? = null,
    var names: ArrayList<LaTeXElementBean>? = arrayListOf()
)
