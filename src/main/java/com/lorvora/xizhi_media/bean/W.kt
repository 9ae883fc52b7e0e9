package com.lorvora.xizhi_media.bean

/**
 * 听写结果中的一段（ws 的一项）：bg 为起始位置，cw 为该段的候选词
 */
data class W(
    var bg: Int,
    var cw: MutableList<Cw>
) {
    /**
     * 该段全部候选词的文字
     */
    val paragraphList: List<String>
        get() = cw.map { it.w }
}

/**
 * 候选词：w 为文字，sc 为得分
 */
data class Cw(
    var sc: Double,
    var w: String
)
