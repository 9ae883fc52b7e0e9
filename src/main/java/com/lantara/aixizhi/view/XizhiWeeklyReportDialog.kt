/*
 * A centered weekly-report popup on a transparent window. Outside touches are ignored, so it
 * closes through its close icon, the back button or the action button.
 */
package com.lantara.aixizhi.view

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
        setContentView(R.layout.xizhi_app_weekly_dialog)

        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val closeBtn = this.findViewById<ImageView>(R.id.xizhi_app_weekly_dialog_close)
        closeBtn.setOnClickListener { dismiss() }
        setCanceledOnTouchOutside(false)
    }

    /**
     * Wraps the caller's listener so the dialog closes right after the listener runs. The button
     * is looked up in the content view, so call this once the dialog has been created.
     */
    fun setButtonClickListener(listener: View.OnClickListener) {
        this.findViewById<TextView>(R.id.xizhi_app_weekly_dialog_button).run {
            setOnClickListener {
                listener.onClick(it)
                dismiss()
            }
        }
    }
}
