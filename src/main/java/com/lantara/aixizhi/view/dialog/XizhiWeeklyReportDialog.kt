/*
 * A plain Dialog whose close icon and main button both dismiss it, with an optional close callback
 * run after every dismiss. setButtonClickListener looks up the button from the layout that
 * onCreate sets, so it has to be called after creation. The caller's listener runs before the
 * dialog is dismissed.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lantara.aixizhi.R

class XizhiWeeklyReportDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_dialog_weekly)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ImageView>(R.id.xizhi_app_weekly_dialog_close).apply {
            setOnClickListener {
                dismiss()
            }
        }
        // Outside touches do nothing. A back press cancels, and Dialog.cancel ends in dismiss, so
        // that path also runs mCloseAction.
        setCanceledOnTouchOutside(false)
    }

    fun setButtonClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.xizhi_app_weekly_dialog_button).setOnClickListener {
            listener.onClick(it)
            // The dismiss comes after the caller's listener, so the listener runs while the dialog
            // is still showing.
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        mCloseAction?.invoke()
    }

    private var mCloseAction: (() -> Unit)? = null

    fun setCloseAction(action: () -> Unit) {
        mCloseAction = action
    }
}
