/*
 * Shows a full-screen popup that starts its Lottie animation as soon as the content is inflated,
 * and when the animation ends it closes itself and tells the caller through the nested listener.
 * Playback begins in the constructor, whether or not the popup has been shown yet. The end
 * callback checks isShowing, so a popup that was never shown, or was already dismissed, is neither
 * dismissed again nor reported.
 */
package com.lantara.aixizhi.view.popupwindow

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ResourceUtils

/**
 * 结束学习页面动画弹框
 */
class CustomStudyPlanFinishedAnimatorPopupWindow(context : Context, listener: CustomeStudyPlanFinishAnimatorListener?) : PopupWindow(context) {

    /**
     * Nullable; every callback reaches it with a safe call, so a null listener just means nobody
     * is notified.
     */
    private var mListener : CustomeStudyPlanFinishAnimatorListener? = null

    init {
        mListener = listener
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.XizhiCourseCompletePopupWindowAnimation
        setBackgroundDrawable(ResourceUtils.getDrawable(R.color.white))
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_custome_study_plan_finish_animator, null)

        contentView.findViewById<LottieAnimationView>(R.id.custome_study_plan_animator_lottie).apply {
            playAnimation()
            addAnimatorListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    if (isShowing) {
                        dismiss()
                        mListener?.onAnimatorEnd()
                    }
                }

                // Cancelling notifies the listener but does not dismiss the popup, unlike the end
                // path.
                override fun onAnimationCancel(animation: Animator?) {
                    mListener?.onAnimatorEnd()
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    interface CustomeStudyPlanFinishAnimatorListener {
        fun onAnimatorEnd()
    }
}
