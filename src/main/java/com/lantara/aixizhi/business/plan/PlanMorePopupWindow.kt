/*
 * Dims the activity and shows a dropdown menu of reset, finish and shut-down actions for a plan.
 * setListener makes each button call the listener and then dismiss the popup. setStatus sets the
 * size, content and focus, chooses whether reset or shut-down is visible, and dims the window. The
 * content view is set only in setStatus, so it must run before show. dismiss restores full window
 * alpha.
 */
package com.lantara.aixizhi.business.plan

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.DensityUtil

class PlanMorePopupWindow(private val activity: Activity) : PopupWindow() {
    private val mView: View
    private var mListener: OnButtonClick? = null

    init {
        mView = LayoutInflater.from(activity).inflate(R.layout.xizhi_app_layout_plan_fragment_more_popup, null)
    }

    fun setListener(listener: OnButtonClick): PlanMorePopupWindow {
        this.mListener = listener
        mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_reset).setOnClickListener {
            mListener?.onReset()
            dismiss()
        }
        mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_finished).setOnClickListener {
            mListener?.onFinish()
            dismiss()
        }
        mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_shut_down).setOnClickListener {
            mListener?.onShutDown()
            dismiss()
        }
        return this
    }

    fun setStatus(type: String): PlanMorePopupWindow {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = mView
        isFocusable = true

        // "reset" shows reset and hides shut-down, and "finish" does the reverse. Any other value
        // leaves visibility as the layout sets it. The finish button is never toggled here.
        when(type){
            "reset"->{
                mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_reset).visibility =View.VISIBLE
                mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_shut_down).visibility =View.GONE
            }
            "finish"->{
                mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_reset).visibility =View.GONE
                mView.findViewById<TextView>(R.id.xizhi_app_plan_more_popup_shut_down).visibility =View.VISIBLE
            }
            else ->{}
        }

        val window = activity.window
        val attributes = window.attributes
        // The alpha applies to the whole activity window, so it stays at 0.7 until the overridden
        // dismiss sets it back to 1.
        attributes.alpha = 0.7f
        window.attributes = attributes
        isOutsideTouchable = true
        mView.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST)
        return this
    }

    fun show(view: View) {
        if (isShowing) return
        // Anchors the popup below the view with END gravity and an x offset of -144dp.
        showAsDropDown(view, -DensityUtil.dp2px(144f), 0, Gravity.BOTTOM or Gravity.END)
    }

    override fun dismiss() {
        super.dismiss()
        val window = activity.window
        val attributes = window.attributes
        attributes.alpha = 1f
        window.attributes = attributes
    }

    interface OnButtonClick {
        fun onFinish()

        fun onReset()

        fun onShutDown()

    }
}
