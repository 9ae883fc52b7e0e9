/*
 * Plays a one-off Lottie animation in a full-window popup and closes the popup when that animation
 * reaches its end. The init block loads the animation from the aicourse_stage/question assets and
 * starts it. An update listener calls dismiss at the final frame, and the dismiss override then
 * notifies the stored listener.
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

class AICourseStageQuestionAnimatorPopupWindow(context: Context?, listener: AICourseStageAnimatorListener?) : PopupWindow(context) {

    private var mListener: AICourseStageAnimatorListener? = listener

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.XizhiCourseCompletePopupWindowAnimation
        setBackgroundDrawable(ResourceUtils.getDrawable(R.color.xizhi_20_white))
        contentView = LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_view_aicourse_stage_question_anim_pop, null)
        var mLotteView: LottieAnimationView? = null
        mLotteView = contentView?.findViewById(R.id.aicourse_stage_question_anim)
        mLotteView?.setImageAssetsFolder("aicourse_stage/question/images")
        mLotteView?.setAnimation("aicourse_stage/question/anim.json")
        mLotteView?.playAnimation()
        mLotteView?.addAnimatorUpdateListener {
            // A null animator counts as fraction 0, so it never closes the popup. The isShowing
            // check stops a final-frame update that arrives after the popup has closed from
            // dismissing again.
            if ((it?.animatedFraction ?: 0f) >= 1.0f) {
                if (isShowing)
                    dismiss()
            }
        }
    }

    /**
     * super.dismiss runs before onAnimatorEnd. The listener is called on every dismiss call, not
     * only the one from the animation end.
     */
    override fun dismiss() {
        super.dismiss()
        mListener?.let { it.onAnimatorEnd() }
    }
}
