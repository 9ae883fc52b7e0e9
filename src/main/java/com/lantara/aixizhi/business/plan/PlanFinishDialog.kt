/*
 * Shows a centered dialog with a transparent background. Each show plays a Lottie animation and
 * fades the button in after two seconds. Tapping the button closes the dialog and then runs the
 * supplied action callback.
 */
package com.lantara.aixizhi.business.plan

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R

class PlanFinishDialog(context: Context, private val action: () -> Unit) :
    Dialog(context) {
    /**
     * Inflated once per dialog and reused by every show, so the animation and button views are the
     * same instances each time.
     */
    private val mView =
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_app_layout_dialog_plan_finish, null, false
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        setContentView(mView)
        mView.findViewById<TextView>(R.id.xizhi_app_dialog_plan_finish_button)
            .setOnClickListener {
                // Dismissal comes first, so the callback runs after the dialog has started
                // closing.
                dismiss()
                action()
            }
    }

    override fun show() {
        // Returning early keeps a repeat call while visible from restarting the animation or
        // queuing another fade.
        if (isShowing) {
            return
        }
        super.show()
        mView.findViewById<LottieAnimationView>(R.id.xizhi_app_dialog_plan_finish_anim)
            .playAnimation()
        // Fades the button to full opacity over 200 ms, starting 2000 ms after show.
        mView.findViewById<TextView>(R.id.xizhi_app_dialog_plan_finish_button)
            .animate()
            .setStartDelay(2000)
            .alpha(1F)
            .setDuration(200)
            .start()
    }
}
