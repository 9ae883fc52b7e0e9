/*
 * Bundles text with colour, underline, bold and size; each property has a default.
 */
package com.lantara.xizhi_common.bean

data class SpanModel(
    var text: String? = null,//内容
    var color: Int = 0,//颜色
    var isUnderline: Boolean = false,//是否下划线
    var isBold: Boolean = false,//是否加粗，
    var textSize: Float = 0F
)
