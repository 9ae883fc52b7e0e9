/*
 * Routes speech playback through the shared VideoUtil player behind an on/off switch stored in
 * SharedPreferences, which counts as on until it is first set. Pause, stop and both play methods
 * do nothing while the switch is off, but clear and destroy always reach the player. Turning the
 * switch off pauses playback before storing it, since pause would be skipped once off is stored.
 */
package com.lantara.xizhi_course.common.utils

import com.blankj.utilcode.util.SPUtils
import com.lorvora.xizhi_media.VideoUtil
import com.lorvora.xizhi_media.speakdata.SpeakFourData
import com.lorvora.xizhi_media.speakdata.SpeakOneData

object AudioManager {
    private const val SP_KEY_IS_AUDIO_OPEN = "AudioManager is audio open"

    fun pause() {
        if (isAudioOpen()) {
            VideoUtil.getInstance().pause()
        }
    }

    fun stop() {
        if (isAudioOpen()) {
            VideoUtil.getInstance().stop()
        }
    }

    fun clear() {
        VideoUtil.getInstance().clear()
    }

    fun destroy() {
        clear()
        VideoUtil.getInstance().destroy()
    }

    fun play(content: String?, voiceUrl: String?, isAddTask: Boolean) {
        if (isAudioOpen()) {
            VideoUtil.getInstance().play(SpeakOneData(content, null), isAddTask)
        }
    }

    fun playCheckAnswerVoice(isRight: Boolean) {
        if (isAudioOpen()) {
            VideoUtil.getInstance().play(SpeakFourData(if (isRight) "1" else "2"), false)
        }
    }

    fun openAudio(open: Boolean) {
        if (!open) {
            pause()
        }
        SPUtils.getInstance().put(SP_KEY_IS_AUDIO_OPEN, open)
    }

    fun isAudioOpen(): Boolean {
        return SPUtils.getInstance().getBoolean(SP_KEY_IS_AUDIO_OPEN, true)
    }
}
