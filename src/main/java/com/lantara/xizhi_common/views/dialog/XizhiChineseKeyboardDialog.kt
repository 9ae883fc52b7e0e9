/*
 * A text-entry dialog that passes what the user typed to the action callback given to its
 * constructor. onCreate attaches the layout, wires the submit button and makes the window
 * full-screen and transparent with content drawn behind the status bar. Submitting always closes
 * the dialog, and the callback is skipped when the field is empty.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.lantara.xizhi_common.R

class XizhiChineseKeyboardDialog(context: Context, private val action: (String) -> Unit) :
    Dialog(context, R.style.test) {
    private val mView = LayoutInflater.from(context)
        .inflate(R.layout.xizhi_common_layout_chinese_keyboard_dialog, null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)

        mView.findViewById<Button>(R.id.xizhi_common_chinese_keyboard_dialog_submit)
            .setOnClickListener {
                // Only an exactly empty string is filtered out, so text made of spaces is still
                // passed to action.
                if (mView.findViewById<EditText>(R.id.xizhi_common_chinese_keyboard_dialog_et).text
                        .toString() != ""
                ) {
                    // The field is read again here, so the string passed on is the current text at
                    // click time.
                    action.invoke(mView.findViewById<EditText>(R.id.xizhi_common_chinese_keyboard_dialog_et).text.toString())
                }
                // Runs in both branches, so an empty submit simply closes the dialog.
                dismiss()
            }

        val window = this.window
        window?.let {
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            // Draws content under the status bar with stable insets, the same as the window setup
            // below.
            decorView.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val parames: WindowManager.LayoutParams = window.attributes
            parames.width = WindowManager.LayoutParams.MATCH_PARENT
            parames.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setBackgroundDrawable(ColorDrawable())//背景透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
