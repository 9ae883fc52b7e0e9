/*
 * Records how long each foreground session lasts. A started-but-not-stopped activity counter marks
 * the first start, which stores the current time under "app_use_start_time". The last stop stores
 * the time under "app_use_end_time", reads both values back and sends them as an "app_use_time"
 * event through StatisticServiceImpl.appUtilRecord.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.luck.picture.lib.tools.SPUtils
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl

object AppUseTimeRegistLifecycleUtil {
    @JvmStatic
    fun initAppUseTime(application: Application) {
        // Captured by the callbacks: first start moves it 0→1, last stop moves it 1→0; stops of
        // other activities in between send nothing.
        var count = 0
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {
                count++
                if (count == 1) {
                    // app进前台，存储app应用使用时长开始时间
                    SPUtils.getInstance().put("app_use_start_time", System.currentTimeMillis())
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                count--
                if (count == 0) {
                    // app进后台
                    com.blankj.utilcode.util.SPUtils.getInstance().put("app_use_end_time", System.currentTimeMillis())
                    val data = EventData("app_use_time")
                    // Falls back to 0L when no start time has been stored, so start_time would
                    // then be 0.
                    val start =
                        com.blankj.utilcode.util.SPUtils.getInstance().getLong("app_use_start_time", 0L)
                    val end = com.blankj.utilcode.util.SPUtils.getInstance().getLong("app_use_end_time", 0L)
                    // Keys "start_time" and "end_time" are the field names the statistics event
                    // carries.
                    val map = HashMap<String, Long>()
                    map["start_time"] = start
                    map["end_time"] = end
                    data.setData(map)
                    // Sent once per move to the background, so each foreground session yields one
                    // event.
                    StatisticServiceImpl.appUtilRecord(data)
                }
            }
        })
    }
}
