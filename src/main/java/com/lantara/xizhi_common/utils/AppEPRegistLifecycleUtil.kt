/*
 * Pauses and resumes a countdown kept by EPTimer as the app leaves and returns to the foreground.
 * initAppEPTime opens the "ep_time" preferences and registers lifecycle callbacks that count
 * started activities. The first start either resumes or restarts the timer, and the last stop
 * cancels it and saves the remainder and exit moment.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import kotlin.jvm.JvmStatic

object AppEPRegistLifecycleUtil {
    private var mTimeSp: SharedPreferences? = null

    @JvmStatic
    fun initAppEPTime(application: Application) {
        mTimeSp = application.getSharedPreferences("ep_time", Context.MODE_PRIVATE)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Started but not yet stopped activities: reaching 1 on a start means foreground,
            // reaching 0 on a stop means background.
            private var count: Int = 0
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                count++
                if (count == 1) {
                    mTimeSp?.let { timeSp ->
                        if (timeSp.getBoolean("ep_enable", false)) {
                            val restTime = timeSp.getLong("rest_time", 0)
                            // Resumes the saved remainder only if the app was away under 300000 ms
                            // and a nonzero remainder exists, e.g. away 180000 ms with rest_time
                            // 600000 resumes at 600000. On first launch exit_time is 0, so it
                            // restarts.
                            if (System.currentTimeMillis() - timeSp.getLong("exit_time", 0) < 5 * 60 * 1000 && restTime != 0L) {
                                LogUtil.e("less than 5 min, continue~ restTime: $restTime")
                                EPTimer.start(restTime)
                            } else {
                                // Settings 1, 2 and 3 give 20, 30 and 50 minutes, a missing key
                                // defaults to 2, and any other value gives 0.
                                val time = when (timeSp.getInt("ep_time", 2)) {
                                    1 -> 60 * 20 * 1000L
                                    2 -> 60 * 30 * 1000L
                                    3 -> 60 * 50 * 1000L
                                    else -> 0L
                                }
                                LogUtil.e("more than 5 min, restart~ time: $time")
                                EPTimer.start(time)
                            }
                        }
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                count--
                if (count == 0) {
                    mTimeSp?.let { timeSp ->
                        timeSp.edit()?.let { editor ->
                            val restTime = EPTimer.cancel()
                            editor.putLong("rest_time", restTime)
                            editor.putLong("exit_time", System.currentTimeMillis())
                            // apply() updates memory at once and writes to disk asynchronously.
                            editor.apply()
                        }
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }
        })
    }
}
