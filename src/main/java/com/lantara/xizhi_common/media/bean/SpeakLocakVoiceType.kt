package com.lantara.xizhi_common.media.bean

/**
 * Identifies which bundled local voice clip to play, rather than a remote URL.
 */
enum class SpeakLocakVoiceType {

    CORRECT, //正确
    WRONG, //错误
    APPEAR, //登场
}
