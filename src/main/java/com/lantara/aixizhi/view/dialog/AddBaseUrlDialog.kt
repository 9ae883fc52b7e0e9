/*
 * Shows a centered dialog whose text field is prefilled with the current base URL. Submit trims
 * the entered text, passes it to the listener and closes the dialog. Cancel only closes it.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.lantara.aixizhi.R

class AddBaseUrlDialog(context: Context, currBaseUrl: String, listener: IAddBaseUrlPopListener) : Dialog(context) {
    private val mContext: Context = context
    private val mCurrBaseUrl = currBaseUrl
    private var mListener: IAddBaseUrlPopListener? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_view_add_baseurl_dialog)
        window?.let {
            it.setGravity(Gravity.CENTER)
            // A transparent window background shows only the layout's own drawing, without the
            // default dialog frame behind it.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        findViewById<TextView>(R.id.add_baseurl_popview_cancel_tv).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.add_baseurl_popview_submit_tv).setOnClickListener {
            mListener?.let {
                val text = findViewById<EditText>(R.id.add_baseurl_popview_input_et).text
                // Trimming drops surrounding whitespace, so "  abc  " reaches onAddBaseUrl as
                // "abc".
                it.onAddBaseUrl(text.trim().toString())
                dismiss()
            }
        }
        val text = findViewById<EditText>(R.id.add_baseurl_popview_input_et)
        // The field starts with the current value, so the user edits it rather than retyping it.
        text.text = Editable.Factory.getInstance().newEditable(mCurrBaseUrl)
    }

    interface IAddBaseUrlPopListener {
        fun onAddBaseUrl(url: String)
    }
}
