/*
 * Carries title, summary, link and optional image for a QQ share.
 */
package com.lantara.xizhi_common.share.bean

data class QQShareTextBean(
    var title: String?, //标题
    var summary: String?, //摘要内容
    var target_url: String?,
    var image_url: String? = null,
    var ext_int: Int? = 1
)
