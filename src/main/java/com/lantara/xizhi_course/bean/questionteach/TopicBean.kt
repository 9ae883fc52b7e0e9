/*
 * Holds mutable topic data: the name and explanation as plain strings and as LaTeX element lists,
 * explanation images, video entries and two flags, with every field defaulting to null or false.
 */
package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.media.VideoData
import java.util.ArrayList

data class TopicBean(
    var id: String? = null,
    var name: String? = null,
    var is_key: Boolean = false,
    var names: ArrayList<LaTeXElementBean>? = null,
    var explanation: String? = null,
    var explanations: ArrayList<LaTeXElementBean>? = null,
    var explanation_images: ArrayList<ImageData>? = null,
    var video: ArrayList<VideoData>? = null,
    var is_important: Boolean? = null
)
