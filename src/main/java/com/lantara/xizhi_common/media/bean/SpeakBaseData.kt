/*
 * Empty open base class that SpeakLocalData and SpeakVoiceData both extend.
 */
package com.lantara.xizhi_common.media.bean

open class SpeakBaseData {

}
