/*
 * Posts activity.finish() on the main looper INACTIVITY_DELAY_MS (300,000 ms) after the last
 * reset, counting from construction.
 */
package com.lantara.aixizhi.business.qrcode.decoding

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * 扫码页闲置五分钟后自动关闭；每次扫到结果调用 onActivity 重新计时，页面销毁时 shutdown
 */
class InactivityTimer(private val activity: Activity) {

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val finishRunnable = Runnable { activity.finish() }

    init {
        onActivity()
    }

    fun onActivity() {
        // Removing before posting keeps at most one pending finish, so each call pushes the
        // deadline back instead of adding another.
        handler.removeCallbacks(finishRunnable)
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS)
    }

    fun shutdown() {
        handler.removeCallbacks(finishRunnable)
    }
}
