/*
 * Gson target for one recognizer result chunk, read by SpeechRecognizeHelper.
 */
package com.lorvora.xizhi_media.bean

data class SpeechRecognizeResult(
    var bg: Int,
    var ed: Int,
    var ls: Boolean,
    var sn: Int,
    var ws: MutableList<W>
)
