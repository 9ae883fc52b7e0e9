/*
 * Shares one countdown that notifies weakly held listeners about once a second; addListener starts
 * it if none runs, and it ends when its time elapses or no listener is left.
 */
package com.lantara.xizhi_homework.utils

import android.os.CountDownTimer
import java.lang.ref.WeakReference

/**
 * @desc 单一的轮询
 */
object TickManager {

    val mListenerList by lazy { ArrayList<WeakReference<Listener>>() }
    var mCountDownTimer: CountDownTimer? = null

    interface Listener {
        fun onTick()
    }

    private fun notifyListeners() {
        val listeners = mListenerList.iterator()
        while (listeners.hasNext()) {
            val listener = listeners.next()
            val l = listener.get()
            // A garbage-collected listener is removed through the iterator, which avoids a
            // concurrent-modification error during the loop.
            if (l == null) {
                listeners.remove()
            } else {
                l.onTick()
            }
        }
        if (mListenerList.size == 0) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }

    fun addListener(listener: Listener, time: Long) {
        mListenerList.add(WeakReference(listener))
        // Later calls reuse the running timer, so their time argument is ignored.
        if (mCountDownTimer == null) {
            mCountDownTimer = createCountDownTimer(time)
            mCountDownTimer?.start()
        }
    }

    private fun createCountDownTimer(time: Long): CountDownTimer {
        return object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                // Clearing the field lets the next addListener create a new timer.
                mCountDownTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                notifyListeners()
            }
        }
    }

}
