/*
 * Pairs plain description text with a LaTeX-element list that defaults to a new empty list.
 */
package com.lantara.xizhi_course.bean.pattern

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class PatternThoughtBean(
    var id: String? = null,
    var node_id: String? = null,
    var description: String? = null,
    var descriptions: ArrayList<LaTeXElementBean>? = arrayListOf()
)
