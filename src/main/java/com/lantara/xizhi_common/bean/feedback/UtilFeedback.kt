package com.lantara.xizhi_common.bean.feedback

/**
 * 上报反馈：反馈内容与上传到七牛的图片 key
 */
data class UtilFeedback(
    var desc: String?,
    var keys: ArrayList<String>?
)
