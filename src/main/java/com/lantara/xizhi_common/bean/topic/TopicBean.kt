/*
 * Describes one topic, pairing a plain-text name and explanation with LaTeX element lists,
 * explanation images and several videos.
 */
package com.lantara.xizhi_common.bean.topic

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.media.VideoData

/**
 * Every parameter has a default, so TopicBean() builds an empty instance; is_important, unlike
 * is_key, can be null, keeping unset apart from false.
 */
data class TopicBean(
    var id: String? = null,
    var name: String? = null,// 名字
    var is_key: Boolean = false,
    var names: java.util.ArrayList<LaTeXElementBean>? = null,
    var explanation: String? = null, // 解析
    var explanations: java.util.ArrayList<LaTeXElementBean>? = null,
    var explanation_images: java.util.ArrayList<ImageData>? = null, //图片
    var video: java.util.ArrayList<VideoData>? = null, //视频支持多视频
    var is_important : Boolean? = null
)
