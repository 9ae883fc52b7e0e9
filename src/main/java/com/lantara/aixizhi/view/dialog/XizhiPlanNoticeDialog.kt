/*
 * A DialogFragment shows a title and content. Its button records a statistics event, asks a
 * hosting MainActivity to switch to tab 1, runs the optional action and then dismisses. The text
 * is written straight into the views in onCreateView, so setData has to be called before the view
 * is created. Dismiss and cancel both run the optional close callback. On the button path that
 * means the action runs first and the close callback second.
 */
package com.lantara.aixizhi.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl

class XizhiPlanNoticeDialog : DialogFragment() {

    private var mTitle = ""
    private var mContent = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.xizhi_app_layout_dialog_plan_notice, container, false)
        // The text is filled from the freshly inflated view right away, with no posted step as in
        // XizhiNormalDialog.
        contentView.findViewById<TextView>(R.id.xizhi_app_dialog_plan_notice_content).let {
            it.text = mContent
        }
        contentView.findViewById<TextView>(R.id.xizhi_app_dialog_plan_notice_title).let {
            it.text = mTitle
        }
        contentView.findViewById<ImageView>(R.id.xizhi_app_dialog_plan_notice_close)
            ?.setOnClickListener {
                dismiss()
            }
        contentView.findViewById<TextView>(R.id.xizhi_app_dialog_plan_notice_button)
            .setOnClickListener {
                StatisticServiceImpl.appUtilRecord(EventData("study_plan_remind_continue"))
                (activity as? MainActivity)?.switchTab(1)
                // The action is invoked before dismiss, so it always runs ahead of mCloseAction.
                mAction?.invoke()
                dismiss()
            }
        return contentView
    }

    private var mAction: (() -> Unit)? = null

    fun setAction(action: () -> Unit) {
        mAction = action
    }

    private var mCloseAction: (() -> Unit)? = null

    fun setCloseAction(action: () -> Unit) {
        mCloseAction = action
    }

    override fun dismiss() {
        super.dismiss()
        mCloseAction?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mCloseAction?.invoke()
    }

    /**
     * Each null argument becomes an empty string.
     */
    fun setData(title: String?, content: String?) {
        mTitle = title ?: ""
        mContent = content ?: ""
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (this.isAdded) {
            return
        }
        try {
            val ft = manager.beginTransaction()
            // Unlike XizhiNormalDialog, this passes the caller's tag to the transaction.
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
