/*
 * Holds answer content as a nullable image list, plain text and LaTeX elements.
 */
package com.lantara.xizhi_common.bean.question

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData

data class Option(
    var image_list: List<ImageData>?,
    var text: String?,
    var texts: ArrayList<LaTeXElementBean>?
)
