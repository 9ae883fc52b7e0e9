/*
 * A plain Dialog for app updates shows version text and passes button clicks to an
 * UpdateDialogListener. While a download reports progress, it swaps the button for a progress bar.
 * onCreate sets the layout, and the setters that look up views (setForce, setTitle, setUpdateText,
 * setProgress) find them only after that. A progress value of 100 brings the button back. dismiss
 * tells the listener close before the dialog goes away.
 */
package com.lantara.aixizhi.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.app.Dialog
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime

class XizhiUpdateDialog(context: Context) : Dialog(context) {

    private var listener: UpdateDialogListener? = null

    /**
     * The host's callbacks: this class calls update on a button click that gets past the throttle,
     * and close on every dismiss.
     */
    interface UpdateDialogListener {
        fun install()
        fun update()
        fun close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_view_update)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.update_dialog_update_btn_tv).apply {
            // Ignore repeated clicks within 800 ms
            setOnClickListener {
                val current = System.currentTimeMillis()
                val lastClick = this.getLastClickTime()
                // The last click time is stored on the view itself. For example, with a last click
                // at 500 ms, a click at 1000 ms gives 500, which is not over 800, so it is
                // dropped. A click at 1400 ms gives 900 and passes. A Checkable view passes
                // whatever the time.
                if (current - lastClick > 800 || this is Checkable) {
                    this.setLastClickTime(current)
                    this.let {
                        listener?.update()
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.update_dialog_close_iv)?.setOnClickListener {
            dismiss()
        }
        // Outside touches never close the dialog. Back press still does unless setForce has made
        // it non-cancelable.
        setCanceledOnTouchOutside(false)
    }

    @JvmOverloads
    fun setForce(force: Boolean = true) {
        // A forced update turns off cancel and hides the close icon. setForce(false) turns cancel
        // back on but does not show the icon again.
        setCancelable(!force)
        if (force) {
            findViewById<ImageView>(R.id.update_dialog_close_iv)?.visibility = View.GONE
        }
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.update_dialog_title_tv).apply {
            text = title
        }
    }

    fun setUpdateText(version: String?, text: String?) {
        findViewById<TextView>(R.id.update_dialog_text_tv)?.apply {
            this.text =
                "v${version}" + "\u6089\u4e4bAI\u5bb6\u6559\u5168\u65b0\u5347\u7ea7\uff01\n" + "${text}" + "\n"
        }
    }

    fun setListener(listener: UpdateDialogListener) {
        this.listener = listener
    }

    /**
     * Each call hides the button and shows the bar at the given value.
     */
    fun setProgress(progress: Int) {
        findViewById<TextView>(R.id.update_dialog_update_btn_tv)?.apply {
            this.visibility = View.GONE
        }
        findViewById<ProgressBar>(R.id.update_dialog_progressbar)?.apply {
            this.visibility = View.VISIBLE
            this.progress = progress
        }
        // Exactly 100 calls downloadDone, which hides the bar again.
        if (progress == 100) {
            downloadDone()
        }
    }

    private fun downloadDone() {
        findViewById<ProgressBar>(R.id.update_dialog_progressbar).apply {
            this.visibility = View.GONE
        }
        findViewById<TextView>(R.id.update_dialog_update_btn_tv).apply {
            // The button is enabled and shown again so it can be pressed once the download is
            // finished.
            this.isEnabled = true
            this.visibility = View.VISIBLE
        }
    }

    override fun dismiss() {
        // listener.close runs before super.dismiss, while the other dialogs here run their
        // callback after the framework dismiss.
        listener?.close()
        super.dismiss()
    }
}
