/*
 * Shows a rest reminder whose stated study length comes from a stored setting, and closes itself
 * after ten seconds or when the close icon is tapped. On every dismiss it passes the same length
 * in milliseconds to EPTimer.start.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Activity
import android.app.Dialog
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

class XizhiEPDialog(mContext: Context) : Dialog(mContext) {
    /**
     * The stored settings 1, 2 and 3 select 20, 30 and 50 minutes, and the value defaults to 2
     * when it is absent.
     */
    private val mTime =
        mContext.getSharedPreferences("ep_time", Context.MODE_PRIVATE).getInt("ep_time", 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_dialog_timer)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ImageView>(R.id.xizhi_common_dialog_timer_close).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        // Handler() binds to the calling thread's looper, so show must be called from a thread
        // that has a looper.
        val handler = Handler()
        handler.postDelayed({
            if (this.isShowing) {
                this.dismiss()
            }
        }, 10000)
        super.show()
        findViewById<TextView>(R.id.xizhi_common_dialog_timer_tip).let {
            it.text =
                "你已经连续学习${if (mTime == 1) "20" else if (mTime == 2) "30" else if (mTime == 3) "50" else ""}分钟啦～\n请注意保护眼睛，休息一下吧"
        }
    }

    override fun dismiss() {
        // A finishing activity skips the window dismissal, but EPTimer still receives its
        // duration.
        if (context !is Activity || !(context as Activity).isFinishing) {
            super.dismiss()
        }
        EPTimer.start(
            if (mTime == 1) {
                20 * 60 * 1000L
            } else if (mTime == 2) {
                30 * 60 * 1000L
            } else if (mTime == 3) {
                50 * 60 * 1000L
            } else {
                // Any other setting gives 0 here and an empty minute count in the tip.
                0L
            }
        )
    }
}
