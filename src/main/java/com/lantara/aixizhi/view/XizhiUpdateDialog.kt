/*
 * A centered update prompt on a transparent window. Tapping update disables the button and calls
 * the listener's update(). The caller then reports download progress through setProgress, which
 * swaps the button for a progress bar and restores the button at 100. Every dismissal notifies the
 * listener's close(). The setters find views in the layout set in onCreate, so they take effect
 * once the dialog has been created.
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
import android.widget.ProgressBar
import android.widget.TextView
import com.lantara.aixizhi.R

class XizhiUpdateDialog(context: Context) : Dialog(context) {
    private var listener: UpdateDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_dialog_update)

        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val okBtn = this.findViewById<TextView>(R.id.xizhi_dialog_update_update_button)
        okBtn.setOnClickListener {
            // Disabling the button stops repeated taps from calling update() more than once;
            // downloadDone enables it again.
            okBtn.isEnabled = false
            listener?.update()
        }

        val closeBtn = this.findViewById<ImageView>(R.id.xizhi_dialog_update_close_btn)
        closeBtn?.run {
            this.setOnClickListener{
                dismiss()
            }
        }

        setCanceledOnTouchOutside(false)
    }

    @JvmOverloads
    fun setForce(force: Boolean = true) {
        // A non-cancelable dialog ignores the back button, and outside touches are already ignored
        // after onCreate. setForce(false) does not bring back a close icon that was hidden
        // earlier.
        setCancelable(!force)
        if (force) {
            val closeBtn = this.findViewById<ImageView>(R.id.xizhi_dialog_update_close_btn)
            closeBtn?.run {
                this.visibility = View.GONE
            }
        }
    }

    fun setTitle(title: String?) {
        val titleView = this.findViewById<TextView>(R.id.xizhi_dialog_update_title)
        titleView.text = title
    }

    fun setUpdateText(version: String?, text: String?) {
        val textView = this.findViewById<TextView>(R.id.xizhi_dialog_update_text)
        if (textView != null) {
            val sb = StringBuilder("v").append(version).append("悉塔助教全新升级！").append("\n").append(text).append("\n")
            textView.text = sb.toString()
        }
    }

    fun setListener(listener: UpdateDialogListener) {
        this.listener = listener
    }

    /**
     * Expects a percentage. For example, 40 hides the button and shows the bar at 40. Only exactly
     * 100 triggers downloadDone, so if the reports never land on 100, the bar stays visible.
     */
    fun setProgress(progress: Int) {
        this.findViewById<TextView>(R.id.xizhi_dialog_update_update_button)?.also {
            it.visibility = View.GONE
        }
        val progressBar = this.findViewById<ProgressBar>(R.id.xizhi_dialog_update_progress)
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = progress
        }
        if (progress == 100) {
            downloadDone()
        }
    }

    /**
     * Puts the dialog back in its button state. The click listener is unchanged, so another tap
     * calls update() again.
     */
    private fun downloadDone() {
        val progressBar = this.findViewById<ProgressBar>(R.id.xizhi_dialog_update_progress)
        progressBar.visibility = View.GONE
        val okBtn = this.findViewById<TextView>(R.id.xizhi_dialog_update_update_button)
        okBtn.run {
            isEnabled = true
            visibility = View.VISIBLE
        }
    }

    /**
     * Overridden so the listener hears about every dismissal path: the close icon, external
     * dismiss calls, and back press when the dialog is cancelable, since cancel() dismisses.
     */
    override fun dismiss() {
        listener?.close()
        super.dismiss()
    }

    interface UpdateDialogListener {
        fun update()
        fun install()
        fun close()
    }

}
