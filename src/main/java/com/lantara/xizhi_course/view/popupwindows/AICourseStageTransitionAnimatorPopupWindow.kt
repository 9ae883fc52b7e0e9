/*
 * Shows one of six stage transition animations in a full-window popup and closes the popup when
 * the chosen animation finishes. The constructor's type picks an asset folder, and the init block
 * loads and starts that Lottie animation. An update listener dismisses the popup at the final
 * frame, and the dismiss override then tells the listener the transition is over.
 */
package com.lantara.xizhi_course.view.popupwindows

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.airbnb.lottie.LottieAnimationView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.listeners.AICourseStageAnimatorListener

/**
 * AI课程阶段转场动画
 */
class AICourseStageTransitionAnimatorPopupWindow(context: Context?, type: Int?, listener: AICourseStageAnimatorListener?) : PopupWindow(context) {

    /**
     * These are the stage codes accepted as the constructor's type. Each maps to the asset folder
     * numbered one higher; for example, TYPE_TEST (4) loads aicourse_stage/05_transition.
     */
    companion object {
        const val TYPE_TARGET = 0
        const val TYPE_KNOWLEDGE = 1
        const val TYPE_WARMUP = 2
        const val TYPE_LESSON = 3
        const val TYPE_TEST = 4
        const val TYPE_REPORT = 5
    }

    private var mListener: AICourseStageAnimatorListener? = listener

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.XizhiCourseCompletePopupWindowAnimation
        setBackgroundDrawable(ResourceUtils.getDrawable(R.color.xizhi_20_white))
        contentView = LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_view_aicourse_stage_transition_anim_pop, null)
        val mLotteView: LottieAnimationView? = contentView?.findViewById(R.id.aicourse_stage_trasition_anim)
        // Null, or any value outside 0 to 5, matches no branch, so no image folder or animation is
        // set before playAnimation.
        when(type) {
            TYPE_TARGET -> {
                mLotteView?.setImageAssetsFolder("aicourse_stage/01_transition/images")
                mLotteView?.setAnimation("aicourse_stage/01_transition/anim.json")
            }
            TYPE_KNOWLEDGE -> {
                mLotteView?.setImageAssetsFolder("aicourse_stage/02_transition/images")
                mLotteView?.setAnimation("aicourse_stage/02_transition/anim.json")
            }
            TYPE_WARMUP -> {
                mLotteView?.setImageAssetsFolder("aicourse_stage/03_transition/images")
                mLotteView?.setAnimation("aicourse_stage/03_transition/anim.json")
            }
            TYPE_LESSON -> {
                mLotteView?.setImageAssetsFolder("aicourse_stage/04_transition/images")
                mLotteView?.setAnimation("aicourse_stage/04_transition/anim.json")
            }
            TYPE_TEST -> {
                mLotteView?.setImageAssetsFolder("aicourse_stage/05_transition/images")
                mLotteView?.setAnimation("aicourse_stage/05_transition/anim.json")
            }
            TYPE_REPORT -> {
                mLotteView?.setImageAssetsFolder("aicourse_stage/06_transition/images")
                mLotteView?.setAnimation("aicourse_stage/06_transition/anim.json")
            }
        }
        mLotteView?.playAnimation()
        mLotteView?.addAnimatorUpdateListener {
            // This runs on each animation update. Only an update whose fraction reaches 1.0 closes
            // the popup, and the isShowing check stops a popup that is not on screen from being
            // dismissed again.
            if ((it?.animatedFraction ?: 0f) >= 1.0f) {
                if (isShowing)
                    dismiss()
            }
        }
    }

    /**
     * super.dismiss runs first, so the window is closed before onAnimatorEnd is called. This
     * happens on every dismiss call, not just the one at the animation end.
     */
    override fun dismiss() {
        super.dismiss()
        mListener?.let { it.onAnimatorEnd() }
    }

}
