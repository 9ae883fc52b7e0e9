/*
 * Counts seconds on the main thread with a Runnable that posts itself again. initTimer resets to
 * zero and starts, onTimerPause removes the pending tick, and onTimerResume starts again from the
 * kept count. TimerWork decides each second whether it counts and receives the formatted time.
 */
package com.lantara.xizhi_course.common.utils

import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * Answer timer: once a second, while its TimerWork allows it, adds one second and hands the
 * elapsed time, formatted "mm:ss", to the TimerWork.
 */
class TimerUtil {

    interface TimerWork {
        /**
         * Receives the elapsed time, e.g. "01:05".
         */
        fun work(showTime: String)

        /**
         * Asked every second; the second is counted only when this returns true.
         */
        fun ifCondition(): Boolean
    }

    /**
     * Main looper, so ifCondition and work run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mTimerWork: TimerWork? = null
    private var mSeconds = 0
    /**
     * Guards start, so a second call never queues a second tick chain that would count twice a
     * second.
     */
    private var mRunning = false

    private val mTick = object : Runnable {
        override fun run() {
            // A refused second is skipped but the tick still reposts, so counting resumes as soon
            // as ifCondition returns true.
            if (mTimerWork?.ifCondition() == true) {
                mSeconds++
                mTimerWork?.work(format(mSeconds))
            }
            // Keeps ticking until onTimerPause removes the callback.
            mHandler.postDelayed(this, 1000)
        }
    }

    fun setTimerWork(timerWork: TimerWork?) {
        mTimerWork = timerWork
    }

    /**
     * Starts counting from zero.
     */
    fun initTimer() {
        // Resets even while running: start then does nothing, the running chain carries on from
        // zero, and work shows 00:00 at once.
        mSeconds = 0
        mTimerWork?.work(format(mSeconds))
        start()
    }

    /**
     * Goes on counting from the time reached so far.
     */
    fun onTimerResume() {
        start()
    }

    /**
     * Stops counting; onTimerResume goes on from the time reached.
     */
    fun onTimerPause() {
        mHandler.removeCallbacks(mTick)
        mRunning = false
    }

    fun onDestroy() {
        onTimerPause()
    }

    /**
     * Elapsed seconds.
     */
    fun timerTime(): Int = mSeconds

    private fun start() {
        if (!mRunning) {
            mRunning = true
            // The first second is counted one full second after start.
            mHandler.postDelayed(mTick, 1000)
        }
    }

    /**
     * Minutes do not wrap: 3725 seconds gives "62:05".
     */
    private fun format(seconds: Int): String =
        String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
}
