/*
 * Speak item that holds a SpeakLocakVoiceType as id, which is null by default.
 */
package com.lantara.xizhi_common.media.bean

data class SpeakLocalData(
    var id:SpeakLocakVoiceType?=null
)
    :SpeakBaseData()
