/*
 * Builds a message dialog from one inflated layout that holds a message, two buttons and a divider
 * between them. The Builder creates the dialog and inflates the layout as soon as it is
 * constructed, and each setter writes straight into those views. Because of that, build and show
 * both act on the same dialog instance. A button click hands the dialog to its callback, which
 * decides whether to dismiss it.
 */
package com.lantara.xizhi_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantara.xizhi_common.R

class XizhiUniversalDialog constructor(
    context: Context
) : Dialog(context, R.style.XizhiUniversalDialogTheme) {

    class Builder constructor(context: Context) {
        private var mDialog = XizhiUniversalDialog(context)

        /**
         * Inflated with a null root, so its layout params come from addContentView below.
         */
        private val view = LayoutInflater.from(context).inflate(
            R.layout.xizhi_common_layout_universal_dialog, null, false
        )

        private var mMessage: TextView?
        private var mNegativeButton: TextView?
        private var mPositiveButton: TextView?
        private var mButtonDivider: View?

        init {
            // Full width, with height wrapped to the content.
            mDialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            mMessage = view.findViewById(R.id.xizhi_common_universal_dialog_message)
            mNegativeButton = view.findViewById(R.id.xizhi_common_universal_dialog_negative_button)
            mPositiveButton = view.findViewById(R.id.xizhi_common_universal_dialog_positive_button)
            mButtonDivider = view.findViewById(R.id.xizhi_common_universal_dialog_button_divider)
        }

        fun setMessage(message: String): Builder {
            mMessage?.text = message
            return this
        }

        fun setPositiveButton(text: String, click: (Dialog) -> Unit): Builder {
            mPositiveButton?.let {
                it.visibility = View.VISIBLE
                it.text = text
                // The click does not close the dialog; the callback receives it and can dismiss
                // it.
                it.setOnClickListener {
                    click(mDialog)
                }
                it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                it.setTextColor(it.resources.getColor(R.color.xizhi_2ABDB2))
            }

            return this
        }

        /**
         * Swaps which view each setter fills, so the positive action lands in the negative
         * button's place; only setter calls made after reverse are affected.
         */
        fun reverse(): Builder {
            mNegativeButton = view.findViewById(R.id.xizhi_common_universal_dialog_positive_button)
            mPositiveButton = view.findViewById(R.id.xizhi_common_universal_dialog_negative_button)

            return this
        }

        fun setNegativeButton(text: String, click: (Dialog) -> Unit): Builder {
            // Only this setter reveals the divider, so it appears only when a negative button is
            // set.
            mButtonDivider?.visibility = View.VISIBLE
            mNegativeButton?.let {
                it.visibility = View.VISIBLE
                it.text = text
                it.setOnClickListener {
                    click(mDialog)
                }
            }
            return this
        }

        /**
         * Returns the same dialog the setters already filled, so calling show on it or on the
         * Builder shows that one instance.
         */
        fun build(): XizhiUniversalDialog {
            return mDialog
        }

        fun show() {
            mDialog.show()
        }
    }

}
