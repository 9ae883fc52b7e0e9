/*
 * Carries a URL string together with an integer height and width as one immutable value.
 */
package com.lantara.xizhi_common.latex

data class WebLatexBean(
    val url: String,
    val height: Int,
    val width: Int
)
