/*
 * Opens a portrait-only, edge-to-edge screen for one holiday homework, identified by an id passed
 * as an intent extra. start writes the id under HOLIDAY_ID, and getHolidayId reads it back under
 * the same key.
 */
package com.lantara.aixizhi.business.holidayhomework

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity

class HolidayHomeworkActivity : BaseActivity() {

    companion object {
        const val HOLIDAY_ID = "holiday_id"

        /**
         * A null holiday_id is stored as is, so getHolidayId then returns null.
         */
        fun start(holiday_id: String?) {
            ActivityUtils.startActivity(Bundle().apply {
                this.putString(HOLIDAY_ID, holiday_id)
            }, HolidayHomeworkActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //强制为竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Content is laid out behind the status bar, which becomes transparent with dark icons for
        // a light background.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.xizhi_app_layout_activity_holiday_homework)
    }

    fun getHolidayId(): String? {
        // Returns null when the extra is missing, for example if the activity was started without
        // start.
        return intent.getStringExtra(HOLIDAY_ID)
    }
}
