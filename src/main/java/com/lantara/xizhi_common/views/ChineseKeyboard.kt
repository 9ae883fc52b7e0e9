/*
 * Keyboard variant for Chinese input: a full-screen, transparent dialog holding a text field
 * prefilled with mCurrentContent. The submit button hands the typed text, or null if the field is
 * empty, to mResultPreparedAction and then dismisses. The window opens with the soft keyboard
 * visible and lays out behind the status bar.
 */
package com.lantara.xizhi_common.views

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.latex.Keyboard

class ChineseKeyboard : Keyboard() {

    override val keyboardTag: String
        get() = "KEYBOARD_ZHCHS"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When context is null, the dialog falls back to the top activity.
        val dialog = Dialog(context ?: ActivityUtils.getTopActivity())
        val contentView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_chinese_keyboard_dialog, null, false)
        contentView.findViewById<EditText>(R.id.xizhi_common_chinese_keyboard_dialog_et).setText(mCurrentContent)
        contentView.findViewById<Button>(R.id.xizhi_common_chinese_keyboard_dialog_submit).setOnClickListener {
            // An empty field is reported as null, not as an empty string.
            if (contentView.findViewById<EditText>(R.id.xizhi_common_chinese_keyboard_dialog_et).text.toString() != "")
                mResultPreparedAction?.invoke(
                    contentView.findViewById<EditText>(R.id.xizhi_common_chinese_keyboard_dialog_et).text.toString())
            else
                mResultPreparedAction?.invoke(null)
            dismiss()
        }
        dialog.setContentView(contentView)
        dialog.window?.apply {
            // Asks for the soft keyboard to appear when the dialog window gets focus.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            decorView.setPadding(0, 0, 0, 0)
            // Content is laid out behind the status bar; together with the transparent status bar
            // below, the dialog covers the full screen.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            setBackgroundDrawable(ColorDrawable())
            // This flag is required for the statusBarColor set on the next line to take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = 0x00000000
        }
        return dialog
    }
}
