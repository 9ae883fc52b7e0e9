/*
 * A centred dialog the user cannot cancel, showing either a payment-success or a payment-failure
 * state chosen by the type passed in. It reports the tapped button through IPaymentResultListener.
 * Content is built in onCreate, so the views exist only once the dialog is created or shown. Each
 * button first dismisses the dialog and then calls its listener method.
 */
package com.lantara.aixizhi.view.popupwindow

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

class PaymentResultPopWindow (context: Context, type : Int, listener: IPaymentResultListener): Dialog(context) {

    private var mContext: Context = context
    /**
     * This is compared only against TYPE_SUCCESS, so any value other than 0, not just TYPE_FAIL,
     * shows the failure state.
     */
    private var mType: Int? = type
    private var mListener: IPaymentResultListener = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog calls onCreate on first create or show, so the views looked up in initContent
        // exist only from then on.
        initContent()
    }

    private fun initContent(){
        setContentView(R.layout.xizhi_app_layout_view_pay_result_pop)

        // window 相关
        this.window?.setGravity(Gravity.CENTER)
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With both flags off, back presses and outside taps do nothing, so the three buttons are
        // the user's only way to close the dialog.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)

        mContext?.let {
            // 支付成功关闭点击
            findViewById<TextView>(R.id.pay_result_view_success_enjoy_tv)?.setOnClickListener {
                // The dialog closes before the listener runs, so anything the listener opens
                // appears after this dialog is gone. The listener is called even if the dialog was
                // already dismissed.
                if (this.isShowing) {
                    this.dismiss()
                }
                mListener?.onEnjoy()
            }
            // 支付失败离开点击
            findViewById<TextView>(R.id.pay_result_view_fail_leave_tv)?.setOnClickListener {
                if (this.isShowing) {
                    this.dismiss()
                }
                mListener?.onLeave()
            }
            // 支付失败继续点击
            findViewById<TextView>(R.id.pay_result_view_fial_continue_tv)?.setOnClickListener {
                if (this.isShowing) {
                    this.dismiss()
                }
                mListener?.onContinue()
            }

            // 枚举定义 0:支付成功  1:支付失败
            if (mType == TYPE_SUCCESS) {
                findViewById<TextView>(R.id.pay_result_view_top_title_tv)?.setText(it.getString(R.string.xizhi_payment_success_top_title))
                findViewById<TextView>(R.id.pay_result_view_top_subtitle_tv)?.setText(it.getString(
                    R.string.xizhi_payment_success_top_subtitle))
                findViewById<TextView>(R.id.pay_result_view_content_title_tv)?.setText(it.getString(
                    R.string.xizhi_payment_success_content_title))
                // Unlike the text lookups, this one has no null-safe call, so the layout must
                // contain pay_result_view_top_ll.
                findViewById<LinearLayout>(R.id.pay_result_view_top_ll).setBackground(it.getResources()?.getDrawable(R.drawable.xizhi_icon_payment_success_bg))
                findViewById<TextView>(R.id.pay_result_view_success_enjoy_tv)?.setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.pay_result_view_fail_ll)?.setVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.pay_result_view_top_title_tv)?.setText(it.getString(R.string.xizhi_payment_fail_top_title))
                findViewById<TextView>(R.id.pay_result_view_top_subtitle_tv)?.setText(it.getString(R.string.xizhi_payment_fail_top_subtitle))
                findViewById<TextView>(R.id.pay_result_view_content_title_tv)?.setText(it.getString(R.string.xizhi_payment_fail_content_title))
                findViewById<LinearLayout>(R.id.pay_result_view_top_ll).setBackground(it.getResources()?.getDrawable(R.drawable.xizhi_icon_payment_fail_bg))
                findViewById<TextView>(R.id.pay_result_view_success_enjoy_tv)?.setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.pay_result_view_fail_ll)?.setVisibility(View.VISIBLE)
            }
        }
    }

    interface IPaymentResultListener {

        fun onEnjoy() //享受权益

        fun onLeave() // 离开

        fun onContinue() //继续支付
    }

    companion object{
        const val TYPE_SUCCESS = 0
        const val TYPE_FAIL = 1
    }
}
