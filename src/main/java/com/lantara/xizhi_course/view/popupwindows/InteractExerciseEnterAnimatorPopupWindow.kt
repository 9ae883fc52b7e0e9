/*
 * Shows a full-window entry animation with a title for an interactive exercise, then closes it
 * three seconds after setTitle. Construction only inflates the layout and sets the animation
 * container to 0.8 alpha. setTitle fills in the title, starts the Lottie view and schedules the
 * dismissal. The dismiss override reports the end through InteractHomeEnterListener.
 */
package com.lantara.xizhi_course.view.popupwindows

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R

/**
 * 互动练习进入动画
 */
class InteractExerciseEnterAnimatorPopupWindow(context: Context, listener: InteractHomeEnterListener) : PopupWindow(context) {

    private var mListener: InteractHomeEnterListener? = listener

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.XizhiCourseCompletePopupWindowAnimation
        setBackgroundDrawable(ResourceUtils.getDrawable(R.color.xizhi_20_white))
        contentView = LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_view_interact_exercise_enter_anim_pop, null)
        val mLotteContainerView: RelativeLayout? = contentView?.findViewById(R.id.interact_exercise_enter_anim_container_rl)
        mLotteContainerView?.alpha = 0.8f
    }

    fun setTitle(title: String) {
        try {
            val titleView: TextView? = contentView?.findViewById(R.id.course_exercise_enter_anim_title_tv)
            titleView?.text = title
            val view: LottieAnimationView? = contentView?.findViewById(R.id.course_exercise_enter_view_lottie)
            view?.playAnimation()
            val handler = Handler(Looper.getMainLooper())
            // The delayed dismiss is posted on the main looper, so it runs on the UI thread. Each
            // setTitle call posts its own timer, and a timer that fires after the popup has closed
            // does nothing.
            handler.postDelayed({
                if (isShowing)
                    dismiss()
            }, 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        super.dismiss()
        mListener?.let { it.onAnimatorEnd() }
    }

    public interface InteractHomeEnterListener {
        fun onAnimatorEnd()
    }
}
