/*
 * Counts down a given number of milliseconds and, when it runs out, opens XizhiEPDialogActivity
 * from the current top activity. One CountDownTimer is shared in the object, and every start call
 * cancels the previous one first, so only one countdown runs at a time. onTick keeps the remaining
 * time so that cancel can hand it back.
 */
package com.lantara.xizhi_common.utils

import android.content.Intent
import android.os.CountDownTimer

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.views.dialog.XizhiEPDialogActivity

object EPTimer {
    private var mTimer: CountDownTimer? = null
    private var mRestTime: Long = 0L

    fun start(time: Long){
        mTimer?.cancel()
        // A zero time starts no timer; it only clears the remaining time.
        if (time != 0L) {
            mTimer = object : CountDownTimer(time, 1000) {
                override fun onFinish() {
                    ActivityUtils.getTopActivity().apply activity@{
                        Intent().apply {
                            setClass(this@activity, XizhiEPDialogActivity::class.java)
                        }.let {
                            startActivity(it)
                        }
                    }
                    mRestTime = 0L
                }

                override fun onTick(millisUntilFinished: Long) {
                    mRestTime = millisUntilFinished
                }
            }
            mTimer?.start()
        } else {
            mRestTime = 0L
            mTimer?.cancel()
        }
    }

    // 停止计时器并返回时间
    fun cancel(): Long {
        mTimer?.cancel()
        // This is the value from the last onTick, so it can be up to one 1000 ms tick stale; it is
        // 0 after onFinish or start(0).
        return mRestTime
    }

}
