/*
 * Shows a screenshot preview dialog pinned to the right edge of an activity, loads the image into
 * it with Glide, and closes it on its own after a timeout. The shared handler runs two delayed
 * tasks from each show call: one sets isDialogShowing and shows the dialog after 100 ms, the other
 * clears the flag and dismisses it at 3000 ms. While the flag is set, further calls return without
 * building a dialog. The feedback text passes the image path to the listener, and the close icon
 * dismisses the dialog early.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R

/**
 * The handler and the flag live in this single object, so they are shared by every call, whatever
 * activity is passed.
 */
object ScreenShotDialogUtil {
    @JvmStatic
    val mHandler: Handler = Handler()
    @JvmStatic
    private var isDialogShowing: Boolean = false
    fun show(activity: Activity?, localImg: String?, listener: IScreenShotListener) {
        //如果当前弹窗已经弹出不弹出新的
        if (isDialogShowing) {
            return
        }
        if (activity == null || activity.isFinishing()) {
            return
        }
        val screenShotDialog: Dialog? =
            Dialog(activity, R.style.style_screen_shot_diloag)
        screenShotDialog?.setCanceledOnTouchOutside(true)
        val dialogWindow = screenShotDialog?.getWindow()

        dialogWindow?.setGravity(Gravity.RIGHT)
        val lp: WindowManager.LayoutParams? = dialogWindow?.getAttributes()
        // With right gravity, x is measured inward from the right edge, so the dialog sits 24 dp
        // in from it.
        lp?.x = DensityUtil.dp2px(24f)

        if (dialogWindow != null && lp != null) {
            dialogWindow.setAttributes(lp)
        }
        val dialogView: View = View.inflate(
            activity,
            R.layout.xizhi_common_layout_dialog_view_screen_shot, null
        )
        val localImgIv: ImageView = dialogView.findViewById<ImageView>(R.id.screen_shot_dialog_view_local_img_iv)
        Glide.with(activity)
            .load(localImg)
            .into(localImgIv)

        val feedbackTv: TextView =
            dialogView.findViewById<TextView>(R.id.screen_shot_dialog_view_feedback_tv)
        feedbackTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener.onFeedBack(localImg)
                }
            }
        })

        val closeIv: ImageView = dialogView.findViewById<ImageView>(R.id.screen_shot_dialog_view_close_iv)
        closeIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismissing here leaves the flag set, so new screenshots are still blocked until
                // the 3000 ms task clears it.
                if (isDialogShowing && screenShotDialog != null && screenShotDialog.isShowing) {
                    screenShotDialog.dismiss()
                }
            }
        })

        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (screenShotDialog != null) {
                    if (activity == null || activity.isFinishing()) {
                        return
                    }
                    isDialogShowing = true
                    screenShotDialog.setContentView(dialogView)
                    screenShotDialog.show()
                }
            }
        }, 100)
        // 弹窗显示一段时间后自动关闭
        val delayTime = 3000
        // The timer starts when show() is called, not when the dialog appears, so the dialog stays
        // up about 2900 ms after its 100 ms delayed show. This is the only place that clears
        // isDialogShowing, also when the activity has finished meanwhile, so later shots show again.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                isDialogShowing = false
                if (screenShotDialog == null || activity == null || activity.isFinishing()) {
                    return
                }
                screenShotDialog.dismiss()
            }
        }, delayTime.toLong())
        val dm = DisplayMetrics()
        val windowManager: WindowManager = activity.getWindowManager()
        val display: Display = windowManager.getDefaultDisplay()
        display.getMetrics(dm)

        // The layout is set right away, so it is already applied when the 100 ms task shows the
        // dialog.
        dialogWindow?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Only onFeedBack is called from this code.
     */
    interface IScreenShotListener {
        fun onShareImage()
        fun onFeedBack(localImg: String?)
    }
}
