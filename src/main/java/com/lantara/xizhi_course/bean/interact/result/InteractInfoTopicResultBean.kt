/*
 * Describes one knowledge point, with its name and explanation as plain text, LaTeX element lists,
 * images and videos.
 */
package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.media.VideoData

/**
 * Every field has a default, so an empty instance is possible, with is_key false and is_important
 * null.
 */
data class InteractInfoTopicResultBean(
    var id: String? = null,//当前知识点id
    var name: String? = null,
    var is_key: Boolean = false,
    var names: ArrayList<LaTeXElementBean>? = null,
    var explanation: String? = null,//解析
    var explanations: ArrayList<LaTeXElementBean>? = null,//解析文本段落块
    var explanation_images: ArrayList<ImageData>? = null,//解析
    var video: ArrayList<VideoData>? = null,//解析
    var is_important: Boolean? = null
)
