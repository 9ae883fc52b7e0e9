/*
 * Receives four playback state events, each with a possibly null MediaPlayer.
 */
package com.lantara.xizhi_common.media.callback

import android.media.MediaPlayer

interface VoicePlayStateCallback {
    fun onPrepared(mp: MediaPlayer?)
    fun onComplete(mp: MediaPlayer?)
    fun onError(mp: MediaPlayer?)
    fun onCancel(mp: MediaPlayer?)
}
