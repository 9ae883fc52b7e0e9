/*
 * Same shape as Option: nullable image list, plain text and LaTeX elements.
 */
package com.lantara.xizhi_common.bean.question

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData

data class Stem(
    var image_list: List<ImageData>?,
    var text: String?,
    var texts: ArrayList<LaTeXElementBean>?
)
