/*
 * Shows a dialog that asks the user to rest after continuous study. The constructor reads an
 * interval code from shared preferences. show sets a 10-second auto-close and writes the minute
 * count into the tip text. dismiss, whether triggered by the user or by the timeout, restarts
 * EPTimer with the matching interval in milliseconds, so each close schedules the next reminder.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.EPTimer
import android.app.Dialog

class XizhiEPDialog : Dialog {

    /**
     * Interval code: 1, 2 and 3 mean 20, 30 and 50 minutes. Any other value gives empty minute
     * text and a 0 ms timer.
     */
    private var mTime : Int = 0

    constructor(mContext : Context) : super(mContext) {
        // Read once when the dialog is built and defaults to 2 when the key is absent. Later
        // changes to the setting do not reach this instance.
        mTime = mContext.getSharedPreferences("ep_time" , Context.MODE_PRIVATE).
            getInt("ep_time" , 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_dialog_timer)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ImageView>(R.id.xizhi_common_dialog_timer_close).setOnClickListener {
            this.dismiss()
        }

    }

    override fun show() {
        Handler().postDelayed({
            // This skips the dismiss if the user has already closed the dialog, so EPTimer is not
            // started a second time.
            if (this.isShowing) {
                dismiss()
            }
        } , 10000)
        super.show()
        // Set after super.show() because onCreate, which runs during the first show, is what sets
        // the content view holding this TextView.
        findViewById<TextView>(R.id.xizhi_common_dialog_timer_tip).text =
            "你已经连续学习" +
                    "${
                        when(mTime) {
                            1 -> "20"
                            2 -> "30"
                            3 -> "50"
                            else -> ""
                        }
                    }" +
                    "分钟啦～\n请注意保护眼睛，休息一下吧"
    }

    override fun dismiss () {
        super.dismiss()
        EPTimer.start(
            when(mTime) {
                1 -> 20 * 60 * 1000L
                // For example, code 2 gives 30 × 60 × 1000 = 1,800,000 ms.
                2 -> 30 * 60 * 1000L
                3 -> 50 * 60 * 1000L
                else -> 0L
            }
        )
    }
}
