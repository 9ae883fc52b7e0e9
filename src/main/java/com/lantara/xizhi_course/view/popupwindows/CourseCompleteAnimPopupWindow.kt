/*
 * Shows a full-screen popup that plays a Lottie completion animation and closes itself two seconds
 * later. The animation and the timer both start in init, so the countdown runs from construction,
 * not from when the popup is shown. If the popup is not showing when the timer fires, nothing
 * happens. Every dismiss, whether by the timer or by any other caller, notifies the listener from
 * setCompleteListener after the window has closed.
 */
package com.lantara.xizhi_course.view.popupwindows

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.airbnb.lottie.LottieAnimationView
import com.lantara.xizhi_course.R

/**
 * 课程完成动画封装
 */
class CourseCompleteAnimPopupWindow(context: Context) :
    PopupWindow(context) {

    interface CourseCompleteListener {
        fun onDismiss()
    }

    init {

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        animationStyle = R.style.XizhiCourseCompletePopupWindowAnimation

        contentView = LayoutInflater.from(context).inflate(
            R.layout.xizhi_course_layout_view_interact_complete_animator_popup,
            null
        )


        initViews(contentView)

    }


    private fun initViews(view: View?) {
        try {

            // The safe call skips playback when the layout has no view with that id.
            view?.findViewById<LottieAnimationView>(R.id.interact_finish_anim_view)?.playAnimation()

            // 延迟两秒，等待动画完成
            Handler(Looper.getMainLooper()).postDelayed({
                // 收起界面
                if (this.isShowing) {
                    this.dismiss()
                }
            }, 2000)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The listener runs after super.dismiss, so it sees the popup already closed.
     */
    override fun dismiss() {
        super.dismiss()
        mListener?.onDismiss()
    }


    private var mListener: CourseCompleteListener? = null


    fun setCompleteListener(listener: CourseCompleteListener) {
        mListener = listener
    }
}
