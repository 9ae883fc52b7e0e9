/*
 * Carries title, description and optional tag for a text share; scene defaults to 0.
 */
package com.lantara.xizhi_common.share.bean

data class WXShareTextBean(
    var title: String?,
    var des: String?,
    var tagName: String? = null,
    var scene: Int? = 0
)
