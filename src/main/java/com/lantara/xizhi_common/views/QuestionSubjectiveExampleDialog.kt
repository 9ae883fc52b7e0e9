/*
 * A centred dialog on a transparent window that shows one fixed layout. It has no data or
 * callbacks, and tapping either the root layout or the close icon closes it.
 */
package com.lantara.xizhi_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.ktx.onSingleClick

class QuestionSubjectiveExampleDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_dialog_subjective_example)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.layout_root).apply {
            // The root and the close icon both dismiss through onSingleClick with the same 800
            // argument.
            onSingleClick(800) {
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.iv_close).apply {
            onSingleClick(800) {
                dismiss()
            }
        }
    }
}
