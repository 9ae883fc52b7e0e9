/*
 * Asks the user to confirm leaving and offers three choices, each forwarded to a listener set
 * through setListener. None of the buttons dismisses the dialog, so the listener has to close it.
 * The content text, its hot-word substring and a color resource are handed to
 * CharControlUtil.setHotWordsText when the dialog is created.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.CharControlUtil

class QuitDialog(context: Context) : Dialog(context)
{
    /**
     * lateinit: a tap before setListener is called throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: IQuitDialogListener

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_view_quit_dialog)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 再想一下
        findViewById<ImageView>(R.id.quit_login_dailog_view_think_again_iv).setOnClickListener {
            // The dialog stays open; closing it is left to the listener.
            mListener.onThinkAgain()
        }
        // 直接退出
        findViewById<TextView>(R.id.quit_login_dialog_view_quit_now_tv).setOnClickListener {
            mListener.onQuiteNow()
        }
        // 去绑定手机号
        findViewById<TextView>(R.id.quit_login_dialog_view_bind_phone_tv).setOnClickListener {
            mListener.onBindPhone()
        }

        // Both strings come from resources, so the hot word has to match text in the content
        // string as it is translated.
        CharControlUtil.setHotWordsText(context, findViewById(R.id.quit_login_dialog_view_content_tv), context.resources.getString(R.string.xizhi_quit_dialog_content), context.resources.getString(R.string.xizhi_quit_dialog_content_hot), R.color.xizhi_FE5D5E)
    }

    fun setListener(listener: IQuitDialogListener)
    {
        mListener = listener
    }

    interface IQuitDialogListener
    {
        fun onThinkAgain()
        fun onQuiteNow()
        fun onBindPhone()
    }
}
