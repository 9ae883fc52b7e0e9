/*
 * Carries a link, title, optional description and bitmap for a web share; scene defaults to 0.
 */
package com.lantara.xizhi_common.share.bean

import android.graphics.Bitmap

data class WXShareWebBean(
    var url: String?,
    var title: String?,
    var des: String? = null,
    var img: Bitmap? = null,
    var scene: Int? = 0
)
