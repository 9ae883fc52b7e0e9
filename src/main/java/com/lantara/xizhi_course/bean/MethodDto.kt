/*
 * Holds one method entry: id, name and explanation strings, LaTeX element lists for name and
 * explanation, and video data; the lists default to empty but may be set to null.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.VideoData

import java.util.ArrayList

data class MethodDto(
    var id: String?,
    var name: String?,
    var names: ArrayList<LaTeXElementBean>? = arrayListOf(),
    var explanation: String?,
    var explanations: ArrayList<LaTeXElementBean>? = arrayListOf(),
    var video: ArrayList<VideoData>? = arrayListOf()
)
