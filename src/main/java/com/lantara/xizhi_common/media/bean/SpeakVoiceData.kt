/*
 * Speak item that holds voice_ms, content and voiceUrl strings, each null by default.
 */
package com.lantara.xizhi_common.media.bean

data class SpeakVoiceData(var voice_ms:String?=null
                          ,var content:String?=null
                          ,var voiceUrl:String?=null

    ):SpeakBaseData()
