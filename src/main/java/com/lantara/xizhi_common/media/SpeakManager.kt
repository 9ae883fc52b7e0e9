/*
 * Single shared front for one MediaPlayerManager, created from the application context when the
 * object is first accessed. Callers play either remote or text voice data or a local voice type,
 * and each play call sets the state callback before starting playback. Pause, stop and destory are
 * passed straight through. If no application is available at creation, the manager stays null and
 * every call does nothing.
 */
package com.lantara.xizhi_common.media

import com.lantara.xizhi_common.base.XiZhiCommon
import com.lantara.xizhi_common.media.bean.SpeakLocakVoiceType
import com.lantara.xizhi_common.media.bean.SpeakLocalData
import com.lantara.xizhi_common.media.bean.SpeakVoiceData
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback

object SpeakManager {

    private const val SP_KEY_IS_AUDIO_OPEN = "AudioManager is audio open"
    private var mMediaPlayerManager: MediaPlayerManager? = null

    /**
     * An object's init block runs only once, so a null application at that moment leaves the
     * manager unset for the rest of the process.
     */
    init {
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager =
                XiZhiCommon.getApplication()?.applicationContext?.let { MediaPlayerManager(it) }
        }
    }

    fun play(
        content: String?,
        voice_ms: String?,
        voiceUrl: String?,
        listener: VoicePlayStateCallback
    ) {
        mMediaPlayerManager?.setSpeakStateCallback(listener)
        // Wraps voice_ms, content and voiceUrl into SpeakVoiceData in that constructor order.
        mMediaPlayerManager?.play(SpeakVoiceData(voice_ms, content, voiceUrl))
    }

    fun play(
        type: SpeakLocakVoiceType,
        listener: VoicePlayStateCallback
    ) {
        mMediaPlayerManager?.setSpeakStateCallback(listener)
        mMediaPlayerManager?.play(SpeakLocalData(type))
    }


    fun pause() {
        mMediaPlayerManager?.pause()
    }

    fun stop() {
        mMediaPlayerManager?.stop()
    }

    fun destory() {
        mMediaPlayerManager?.destory()
    }
}
