/*
 * Image name, URL and LaTeX name pieces; data-class equality compares all three.
 */
package com.lantara.xizhi_common.bean.media

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class ImageData(
    var name: String? = null,
    var url: String? = null,
    val names: ArrayList<LaTeXElementBean>? = null
)
