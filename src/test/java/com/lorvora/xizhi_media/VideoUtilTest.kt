/*
 * Queues two speech items on VideoUtil and checks that the second item's listener hears begin and
 * then completed only after the first item has been spoken. idle sleeps real time and then runs
 * the main looper, because the test waits on both wall-clock time and tasks posted to the main
 * thread.
 */
package com.lorvora.xizhi_media

import android.os.Bundle
import android.os.Looper
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SynthesizerListener
import com.lorvora.xizhi_media.speakdata.SpeakOneData
import com.lorvora.xizhi_media.speakdata.SpeakTwoData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoUtilTest {

    @Test
    fun queuedSpeechIsSpokenOneAfterTheOther() {
        // XiZhiVideo is initialised before VideoUtil.getInstance().init().
        XiZhiVideo.init(RuntimeEnvironment.getApplication(), "test")
        val videoUtil = VideoUtil.getInstance().init()
        val heard = mutableListOf<String>()
        val second = object : SynthesizerListener {
            override fun onSpeakBegin() { heard += "begin" }
            override fun onCompleted(error: SpeechError?) { heard += "completed" }
            override fun onBufferProgress(p: Int, b: Int, e: Int, info: String?) {}
            override fun onSpeakPaused() {}
            override fun onSpeakResumed() {}
            override fun onSpeakProgress(p: Int, b: Int, e: Int) {}
            override fun onEvent(type: Int, a1: Int, a2: Int, obj: Bundle?) {}
        }
        // A first idle lets setup settle before anything is played.
        idle(200)

        videoUtil.play(SpeakOneData("一加一等于二", null), true)
        videoUtil.play(SpeakTwoData("二加二等于四", null, null, second), true)
        // the second waits for the first to be spoken
        assertEquals(emptyList<String>(), heard)

        // Polls for up to five seconds in 10 ms steps; if time runs out, the assertion below fails
        // and shows what was heard.
        val deadline = System.currentTimeMillis() + 5_000
        while (heard.size < 2 && System.currentTimeMillis() < deadline) idle(10)
        assertEquals(listOf("begin", "completed"), heard)
    }

    private fun idle(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
