/*
 * Shows a centered dialog on a transparent window background with a message and three buttons.
 * Close and continue only dismiss it, while exit runs the supplied callback before dismissing. The
 * secondary constructor wraps a listener into that callback and supplies a fixed message.
 */
package com.lantara.xizhi_homework.xizhiview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.lantara.xizhi_homework.R

class XizhiHomeworkExitDialog(context: Context, private val text: String, private val then: () -> Unit) :
        Dialog(context) {

    /**
     * Told when the exit button is pressed.
     */
    interface IHomeworkExitListener {
        fun onExit()
    }

    /**
     * The practice screen's form: the practice message, and the listener's onExit on exit.
     */
    constructor(context: Context, listener: IHomeworkExitListener) :
            this(context, "退出后本次练习记录不保存哦～", { listener.onExit() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_homework_layout_view_homework_exit_dialog)
        window?.run {
            setGravity(Gravity.CENTER)
        }
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        findViewById<TextView>(R.id.xizhi_homework_exit_dialog_content)?.run {
            // The label is needed because inside run the bare text would refer to the TextView's
            // own text.
            this.text = this@XizhiHomeworkExitDialog.text
        }
        findViewById<ImageView>(R.id.homework_exit_dialog_close_iv).setOnClickListener {
            // Dismissing only while showing prevents a second dismiss on repeated taps.
            if (this.isShowing) {
                this.dismiss()
            }
        }
        findViewById<TextView>(R.id.homework_exit_dialog_continue_tv).setOnClickListener {
            if (this.isShowing) {
                this.dismiss()
            }
        }
        findViewById<TextView>(R.id.homework_exit_dialog_exit_tv).setOnClickListener {
            // The callback runs before dismiss, so if it throws, the dialog stays open.
            then()
            if (this.isShowing) {
                this.dismiss()
            }
        }
    }
}
