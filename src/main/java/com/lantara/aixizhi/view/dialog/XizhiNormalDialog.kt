/*
 * A DialogFragment shows a header image, a title, content text and one button, all taken from
 * values that setData stores before the dialog is shown. onCreateView inflates the layout and
 * defers filling it to a posted runnable. That runnable also wires the close icon and the button
 * to dismiss and applies the closeable flag. Both dismiss and cancel run the optional close
 * callback after the framework call. show adds the fragment through its own transaction and does
 * nothing if the fragment is already added.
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
import com.bumptech.glide.Glide
import com.lantara.aixizhi.R

class XizhiNormalDialog : DialogFragment() {

    /**
     * Display values start empty, and setData replaces them, turning each null argument into an
     * empty string.
     */
    private var mTitle = ""
    private var mContent = ""
    private var mButtonText = ""
    private var mHeaderImg = ""
    /**
     * Starts as true, but setData sets it to false when its closeable argument is null, not true.
     */
    private var mCloseable = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the layout draw its own shape in place of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.xizhi_app_layout_dialog_normal, container, false)
        // Views are filled once the layout has been attached
        contentView.post {
            // requireView() only returns once onCreateView has handed back contentView, so this
            // work has to stay inside the posted runnable. Glide ties the load to the header view
            // and draws mHeaderImg into that same view.
            Glide.with(requireView().findViewById<ImageView>(R.id.xizhi_app_dialog_normal_header_bg))
                .load(mHeaderImg)
                .into(
                    requireView().findViewById<ImageView>(R.id.xizhi_app_dialog_normal_header_bg)
                )
            requireView().findViewById<TextView>(R.id.xizhi_app_dialog_normal_content)?.let {
                it.text = mContent
            }
            requireView().findViewById<TextView>(R.id.xizhi_app_dialog_normal_title)?.let {
                it.text = mTitle
            }
            requireView().findViewById<TextView>(R.id.xizhi_app_dialog_normal_button).let {
                it.text = mButtonText
            }
            requireView().findViewById<ImageView>(R.id.xizhi_app_dialog_normal_close)
                ?.setOnClickListener {
                    // Both the close icon and the button go through the overridden dismiss, so
                    // each click also runs mCloseAction.
                    dismiss()
                }
            requireView().findViewById<TextView>(R.id.xizhi_app_dialog_normal_button)
                ?.setOnClickListener {
                    dismiss()
                }
            // If closeable is false, the close icon and the button are hidden and isCancelable is
            // false. Back press and outside touches then cannot close the dialog, and only a
            // dismiss from code can.
            if (mCloseable) {
                requireView().findViewById<ImageView>(R.id.xizhi_app_dialog_normal_close)
                    ?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.xizhi_app_dialog_normal_button)
                    ?.visibility =
                    View.VISIBLE
                isCancelable = true
            } else {
                requireView().findViewById<ImageView>(R.id.xizhi_app_dialog_normal_close)
                    ?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.xizhi_app_dialog_normal_button)
                    ?.visibility =
                    View.GONE
                isCancelable = false
            }
        }
        return contentView
    }

    /**
     * The optional callback run after dismiss() and after a cancel.
     */
    private var mCloseAction: (() -> Unit)? = null

    fun setCloseAction(action: () -> Unit) {
        mCloseAction = action
    }

    override fun dismiss() {
        super.dismiss()
        mCloseAction?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel from back press or an outside touch, possible only while cancelable, also runs
        // the callback.
        super.onCancel(dialog)
        mCloseAction?.invoke()
    }


    /**
     * Values set after the posted runnable has run are not shown until the view is created again.
     */
    fun setData(
        title: String?,
        content: String?,
        button: String?,
        img: String?,
        closeable: Boolean?
    ) {
        mTitle = title ?: ""
        mContent = content ?: ""
        mButtonText = button ?: ""
        mHeaderImg = img ?: ""
        mCloseable = closeable ?: false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (this.isAdded) {
            return
        }
        try {
            val ft = manager.beginTransaction()
            // The fragment is added under a fixed tag, whatever tag the caller passes.
            ft.add(this, "NORMAL_DIALOG")
            // commitAllowingStateLoss lets the add go through after the host has saved its state.
            // Any exception from the transaction is printed and swallowed.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
