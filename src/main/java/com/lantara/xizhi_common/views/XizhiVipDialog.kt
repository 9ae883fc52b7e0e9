/*
 * Shows a centered dialog from a fixed layout on a transparent window background, and its close
 * icon dismisses it. onCreate hides the action button, and setListener only attaches a click
 * handler to that button without making it visible. setListener looks the button up, so it needs
 * the content view and should run after the dialog has been shown.
 */
package com.lantara.xizhi_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lantara.xizhi_common.R
import android.graphics.Color

class XizhiVipDialog(mContext: Context) : Dialog(mContext) {

    /**
     * Back presses and taps outside the window leave the dialog open.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_dialog_vip)

        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
        }
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        findViewById<ImageView>(R.id.xizhi_common_dialog_vip_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        findViewById<TextView>(R.id.xizhi_common_dialog_vip_button).visibility = View.GONE
    }


    fun setListener(listener: View.OnClickListener){
        findViewById<TextView>(R.id.xizhi_common_dialog_vip_button).setOnClickListener(listener)
    }
}
