/*
 * Two independent timestamps, one per interval, live in this process-wide object, so every caller
 * shares them.
 */
package com.lantara.xizhi_common.utils

import android.os.SystemClock

/**
 * 防止快速重复点击：距上一次被放行的点击不足间隔时判为过快
 */
object ClickUtil {

    private const val FAST_CLICK_INTERVAL = 500L

    private const val FAST_DOUBLE_CLICK_INTERVAL = 1000L

    private var mLastClickTime = 0L

    private var mLastDoubleClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Zero means nothing has passed yet. A blocked click keeps the old mark: after a pass at
        // 1000 ms, 1400 is fast but 1600 passes.
        if (mLastClickTime != 0L && now - mLastClickTime < FAST_CLICK_INTERVAL) {
            return true
        }
        mLastClickTime = now
        return false
    }

    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (mLastDoubleClickTime != 0L && now - mLastDoubleClickTime < FAST_DOUBLE_CLICK_INTERVAL) {
            return true
        }
        mLastDoubleClickTime = now
        return false
    }

    /**
     * 与 isFastDoubleClick() 相同，供按属性读取的调用处使用
     */
    val isFastDoubleClick: Boolean
        /**
         * Without this name the getter would share the JVM name isFastDoubleClick with the
         * function above.
         */
        @JvmName("isFastDoubleClickValue")
        get() = isFastDoubleClick()
}
