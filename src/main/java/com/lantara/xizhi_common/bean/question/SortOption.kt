/*
 * Read-only, non-null id paired with plain text and LaTeX elements.
 */
package com.lantara.xizhi_common.bean.question

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class SortOption(
    val id: String,
    val text: String,
    val texts: ArrayList<LaTeXElementBean>
)
