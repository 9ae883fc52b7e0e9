/*
 * Shows a centered dialog while a payment is in progress, which neither the back key nor an
 * outside touch can close. Tapping the buy-history text notifies the listener first and then
 * dismisses. The caller can also dismiss it, or toggle the bottom button area.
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

class PayingDialog(context: Context, private var mListener:IPayingDialogListener) : Dialog(context)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_view_paying_dialog)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Because both cancel paths are off, the dialog closes only through the buy-history tap or
        // a call to dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.pay_dialog_view_buy_history_tv).setOnClickListener {
            mListener.onBuyHistoryClick()
            if(isShowing)
                dismiss()
        }
    }

    fun visibleBottomBtn(isVisible:Boolean)
    {
        // findViewById needs the content view set in onCreate, so call this only after the dialog
        // has been created. GONE also frees the area's layout space.
        findViewById<LinearLayout>(R.id.pay_dialog_view_container_ll).visibility = if(isVisible) (View.VISIBLE) else (View.GONE)
    }

    interface IPayingDialogListener
    {
        fun onBuyHistoryClick()
    }
}
