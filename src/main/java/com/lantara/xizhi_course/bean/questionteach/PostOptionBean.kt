package com.lantara.xizhi_course.bean.questionteach

/**
 * 并行思路(post_option)：id 随问答请求提交
 */
data class PostOptionBean(
    var id: String? = null
)
