/*
 * A centred activity shown as a dialog that tells the user how long they have studied, based on a
 * level read from private preferences. It closes when the close icon is tapped or after ten
 * seconds. Each finish then starts EPTimer with the rest interval that matches the same level.
 */
package com.lantara.xizhi_common.views.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.EPTimer

class XizhiEPDialogActivity : AppCompatActivity() {
    private var mTime = 0
    private val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_activity_ep)
        initView()
    }

    private fun initView() {
        // A missing key gives 2. Levels 1, 2 and 3 map to 20, 30 and 50 minutes, and any other
        // value gives empty minute text and a 0 ms interval.
        mTime = getSharedPreferences(
            "ep_time", Context.MODE_PRIVATE
        )?.getInt("ep_time", 2) ?: 0

        findViewById<ImageView>(R.id.xizhi_common_dialog_timer_close).setOnClickListener { finish() }

        (findViewById<TextView>(R.id.xizhi_common_dialog_timer_tip)).text =
            "你已经连续学习" + (when (mTime) {
                1 -> "20"
                2 -> "30"
                3 -> "50"
                else -> ""
            }) + "分钟啦～\n请注意保护眼睛，休息一下吧"
        window.apply { this?.let { this.setGravity(Gravity.CENTER) } }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Closes automatically after 1000 * 10 = 10 000 ms.
        mHandler.postDelayed({ this@XizhiEPDialogActivity.finish() }, 1000 * 10)
    }

    override fun finish() {
        super.finish()
        // Clears the pending auto-close, so a tap on the close icon does not lead to a second
        // delayed finish.
        mHandler.removeCallbacksAndMessages(null)
        val mRestTime = when (mTime) {
            // For example, level 2 gives 1000 * 60 * 30 = 1 800 000 ms, which matches the 30
            // minutes shown in the tip.
            1 -> 1000L * 60 * 20
            2 -> 1000L * 60 * 30
            3 -> 1000L * 60 * 50
            else -> 0L
        }
        EPTimer.start(mRestTime)
    }
}
