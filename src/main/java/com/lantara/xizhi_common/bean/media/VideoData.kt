package com.lantara.xizhi_common.bean.media

/**
 * A video; type 0 is the concept-instruction video, 1 the application-case video.
 */
data class VideoData(
    var type: Int? = 0,
    var url: String? = null
)
