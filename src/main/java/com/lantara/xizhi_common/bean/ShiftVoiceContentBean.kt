/*
 * Pairs nullable text with a speech string that defaults to null.
 */
package com.lantara.xizhi_common.bean

data class ShiftVoiceContentBean(
    var text: String?, //文本,有可能是公式
    var speech:String? = null //英文
)
