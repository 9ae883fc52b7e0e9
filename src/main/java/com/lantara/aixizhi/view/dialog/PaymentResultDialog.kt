/*
 * Shows the result of a payment, chosen by mType: TYPE_SUCCESS gets the success texts and
 * background plus the enjoy button, and any other value gets the failure texts plus the leave and
 * continue buttons. The dialog cannot be cancelled by back or by an outside touch. Each button
 * dismisses it and then calls its own listener method, so the listener runs after the dialog has
 * closed.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ResourceUtils

class PaymentResultDialog(context: Context, private val mType: Int, private var mListener: IPaymentResultListener) : Dialog(context)
{
    private val mContext = context

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        initContent()
    }

    private fun initContent()
    {
        setContentView(R.layout.xizhi_app_layout_view_pay_result_pop)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        mContext?.let { context ->
            findViewById<TextView>(R.id.pay_result_view_success_enjoy_tv)?.setOnClickListener {
                if(isShowing)
                    dismiss()
                mListener.onEnjoy()
            }
            findViewById<TextView>(R.id.pay_result_view_fail_leave_tv)?.setOnClickListener {
                if(isShowing)
                    dismiss()
                mListener.onLeave()
            }
            findViewById<TextView>(R.id.pay_result_view_fial_continue_tv)?.setOnClickListener {
                if(isShowing)
                    dismiss()
                mListener.onContinue()
            }

            // Any value other than 0 takes the failure branch, so TYPE_FAIL and any unexpected
            // value look the same.
            if (mType != TYPE_SUCCESS)
            {// 失败
                findViewById<TextView>(R.id.pay_result_view_top_title_tv)?.text = context.getString(R.string.xizhi_payment_fail_top_title)
                findViewById<TextView>(R.id.pay_result_view_top_subtitle_tv)?.text = context.getString(R.string.xizhi_payment_fail_top_subtitle)
                findViewById<LinearLayout>(R.id.pay_result_view_top_ll).background = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_payment_fail_bg)

                // Only the failure buttons are shown, so only onLeave or onContinue can fire.
                findViewById<TextView>(R.id.pay_result_view_success_enjoy_tv)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.pay_result_view_fail_ll)?.visibility = View.VISIBLE
            }
            else
            {// 成功
                findViewById<TextView>(R.id.pay_result_view_top_title_tv)?.text = context.getString(R.string.xizhi_payment_success_top_title)
                findViewById<TextView>(R.id.pay_result_view_top_subtitle_tv)?.text = context.getString(R.string.xizhi_payment_success_top_subtitle)
                findViewById<LinearLayout>(R.id.pay_result_view_top_ll).background = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_payment_success_bg)

                // Only the enjoy button is shown, so only onEnjoy can fire.
                findViewById<TextView>(R.id.pay_result_view_success_enjoy_tv)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pay_result_view_fail_ll)?.visibility = View.GONE
            }
        }
    }

    interface IPaymentResultListener
    {
        fun onContinue()
        fun onLeave()
        fun onEnjoy()
    }

    companion object
    {
        // Values for the constructor's mType; only TYPE_SUCCESS is checked directly.
        const val TYPE_FAIL = 1
        const val TYPE_SUCCESS = 0
    }
}
