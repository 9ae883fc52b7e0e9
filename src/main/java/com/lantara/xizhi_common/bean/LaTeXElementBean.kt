package com.lantara.xizhi_common.bean

/**
 * Which fields matter depends on type: text is plain text when type is 1 and an image URL when
 * type is 2.
 */
data class LaTeXElementBean(
    val type: Int, /*元素类型。type=1:文本; type=2:图片*/
    val text: String,/*当type=1时，该字段显示文本信息，当type=2时，该字段显示图片url*/
    val height:Int, /*当type=2时，该字段表示图片高度（像素点）*/
    val width:Int, /*当type=2时，该字段表示图片宽度（像素点）*/
) {
    /**
     * A plain text element (type 0, as LaTeXView draws it) holding content.
     */
    constructor(content: String) : this(0, content, 0, 0)
}
