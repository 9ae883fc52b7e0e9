/*
 * Shows a dialog that cannot be cancelled, reporting holiday homework status, and picks its report
 * text, Lottie animation and badge image from a type code and rank passed to the constructor.
 * onCreateView picks the resources, starts the animation and wires the report button. setAction
 * stores a callback that the button runs after dismissing the dialog. The callback is read only
 * when the button is tapped, so setAction may be called before or after the dialog is shown.
 */
package com.lantara.aixizhi.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime

/**
 * mType selects the branch in onCreateView, where null or any value other than the task and plan
 * codes shows the unfinished layout. mRank is read only for those two types.
 */
class XizhiHolidayFinishStatusDialog constructor(
    private var mType: Int? = HOLIDAY_FINISH_STATUS_TYPE_TASK,
    private var mRank: Int? = 1
) : DialogFragment() {

    companion object {
        const val HOLIDAY_FINISH_STATUS_TYPE_TASK = 0
        const val HOLIDAY_FINISH_STATUS_TYPE_PLAN = 1
        /**
         * No branch matches this code by name; it reaches the unfinished layout through the else
         * branch, like any unknown value.
         */
        const val HOLIDAY_FINISH_STATUS_TYPE_UNFINISH = 2
    }

    /**
     * When null, the report button only dismisses the dialog.
     */
    private var mAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so only the inflated layout's own drawing is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Blocks back-key and touch-outside cancellation at the dialog level.
        dialog?.setCancelable(false)
        // Consume the back key so the dialog can only be closed through the report button
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        // Inflated against the container without attaching to it; this same view is returned as
        // the fragment's content.
        val mView = LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_dialog_holiday_finish_status, container, false)

        when (mType) {
            HOLIDAY_FINISH_STATUS_TYPE_TASK -> {
                mView.findViewById<TextView>(R.id.holiday_finish_status_dialog_report_tv).text = getString(R.string.xizhi_holiday_finish_stutus_dialog_task_complete_report)
                // The images folder and the animation JSON share one asset subdirectory per
                // status.
                mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).setImageAssetsFolder("holiday_homework_task_finish/images")
                mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).setAnimation("holiday_homework_task_finish/anim.json")
                // Rank picks one of four badges: rank 2 gives the _2 drawable, while 0, 5 or null
                // all give the _4 drawable.
                when (mRank) {
                    1 -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_1))
                    2 -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_2))
                    3 -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_3))
                    else -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_4))
                }
            }
            HOLIDAY_FINISH_STATUS_TYPE_PLAN -> {
                // Shares the report string with the unfinished branch; only the task type uses the
                // task-complete text.
                mView.findViewById<TextView>(R.id.holiday_finish_status_dialog_report_tv).text = getString(R.string.xizhi_holiday_finish_status_dialog_study_report)
                mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).setImageAssetsFolder("holiday_homework_all_finish/images")
                mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).setAnimation("holiday_homework_all_finish/anim.json")
                when (mRank) {
                    1 -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_all_1))
                    2 -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_all_2))
                    3 -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_all_3))
                    else -> mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_finish_all_4))
                }
            }
            else -> {
                mView.findViewById<TextView>(R.id.holiday_finish_status_dialog_report_tv).text = getString(R.string.xizhi_holiday_finish_status_dialog_study_report)
                mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).setImageAssetsFolder("holiday_homework_unfinish/images")
                mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).setAnimation("holiday_homework_unfinish/anim.json")
                mView.findViewById<ImageView>(R.id.holiday_finish_status_dialog_icon_iv).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_homework_unfinish))
            }
        }
        // Starts whichever animation the branch above loaded; it runs again each time the view is
        // recreated.
        mView.findViewById<LottieAnimationView>(R.id.holiday_finish_status_dialog_lottie_view).playAnimation()

        mView.findViewById<TextView>(R.id.holiday_finish_status_dialog_report_tv).setOnClickListener {
            val currTime = System.currentTimeMillis()
            // Throttles repeat taps to one per 800 ms. With the last click at 1000 ms, a tap at
            // 1500 gives 500 and is ignored, while a tap at 1900 gives 900 and goes through. Views
            // that implement Checkable skip the throttle.
            if (currTime - it.getLastClickTime() <= 800L && it !is Checkable) return@setOnClickListener
            it.setLastClickTime(currTime)
            // Dismisses first, so the callback runs after the dialog has begun closing.
            dismiss()
            mAction?.invoke()
        }
        return mView
    }

    /**
     * Replaces any callback set earlier; only the latest one runs.
     */
    fun setAction(action: () -> Unit) {
        mAction = action
    }
}
