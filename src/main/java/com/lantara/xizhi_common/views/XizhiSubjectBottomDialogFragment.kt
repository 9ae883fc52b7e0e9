/*
 * Shows a full-screen bottom dialog that hosts one question view, chosen by answerType, and
 * returns the user's answer through BottomDialogFragmentListener. onCreateView inflates the layout
 * and sizes the window. onViewCreated then binds the view for single choice (0), multiple choice
 * (3) or sorting (4), feeds it options and answers, and wires the buttons. The question view
 * reports readiness through onAnswerReady, which toggles the OK button via enableOkButton. Tapping
 * an enabled OK hands the view's simple answer to the listener and dismisses; when show is true,
 * only a result is displayed and OK is hidden.
 */
package com.lantara.xizhi_common.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.views.question.XizhiOptionView
import com.lantara.xizhi_common.views.question.XizhiSortedView

/**
 * 做题弹框
 */
class XizhiSubjectBottomDialogFragment @JvmOverloads constructor(
    private val answerType: Int,
    private val options: ArrayList<*>,
    private val userAnswer: String,
    private val rightAnswer: String,
    private val alreadyAnswer: String,
    private val show: Boolean,
    private val showResultAnswer: Boolean = true
) : DialogFragment() {

    private var mView: View? = null
    private var mCurrentView: QuestionInterface? = null
    private var mTitle: TextView? = null
    private var listener: BottomDialogFragmentListener? = null

    /**
     * An answerType of -1 matches no branch in onViewCreated, so mCurrentView stays null and every
     * call on it is skipped.
     */
    constructor() : this(-1, arrayListOf<Any>(), "", "", "", false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // With no dialog, no view is returned, and onViewCreated is not called.
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Inflated with a null parent, so the root's layout params are not applied; the window
            // attributes below set the size instead.
            mView = inflater.inflate(R.layout.xizhi_common_popupwindow_bottom_option_layout, null)
            mTitle = mView?.findViewById(R.id.xizhi_common_bottom_popupwindow_title)
            dialog.window?.decorView?.setPadding(0, 0, 0, 0)
            //设置弹出框的宽高
            dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // An empty ColorDrawable replaces the default window background.
            dialog.window?.setBackgroundDrawable(ColorDrawable())
            return mView
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (answerType) {
            0 -> {
                mTitle?.text = "单选"
                // Single choice keeps XizhiOptionView's own selection limit; answer-change events
                // are ignored, and only readiness drives the OK button.
                mCurrentView = (mView?.findViewById(R.id.xizhi_common_bottom_popupwindow_option) as? XizhiOptionView)
                (mCurrentView as? XizhiOptionView)?.setListener(object : XizhiOptionView.XizhiOptionViewListener {
                    override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                    }

                    override fun onAnswerReady(boolean: Boolean) {
                        enableOkButton(boolean)
                    }
                })
            }
            3 -> {
                mTitle?.text = "多选"
                mCurrentView = (mView?.findViewById(R.id.xizhi_common_bottom_popupwindow_option) as? XizhiOptionView)
                (mCurrentView as? XizhiOptionView)?.setMaxSelectCount(0)
                (mCurrentView as? XizhiOptionView)?.setListener(object : XizhiOptionView.XizhiOptionViewListener {
                    override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                    }

                    override fun onAnswerReady(boolean: Boolean) {
                        enableOkButton(boolean)
                    }
                })
            }
            4 -> {
                mTitle?.text = "排序"
                // Sorting binds a separate view from the same layout, and only the bound view is
                // made visible below.
                mCurrentView =
                    (mView?.findViewById(R.id.xizhi_common_bottom_popupwindow_sort) as XizhiSortedView?)
                (mCurrentView as XizhiSortedView).setListener(object :
                    XizhiSortedView.XizhiSortedViewListener {
                    override fun onAnswerReady(boolean: Boolean) {
                        enableOkButton(boolean)
                    }

                    override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                    }
                })
            }
        }

        (mCurrentView as? View)?.visibility = View.VISIBLE
        mCurrentView?.setOption(options)
        // alreadyAnswer is wrapped as a one-item list, with an empty list as the second argument.
        mCurrentView?.setAlreadyAnswer(arrayListOf(alreadyAnswer), arrayListOf())
        mCurrentView?.setUserAnswer(userAnswer)
        mCurrentView?.setRightAnswer(rightAnswer)
        // In result mode, showResultAnswer chooses between showAnswer and chkAnswer, and OK is
        // hidden so no answer can be returned.
        if (show) {
            if (showResultAnswer) {
                mCurrentView?.showAnswer()
            } else {
                mCurrentView?.chkAnswer()
            }
            mView?.findViewById<TextView>(R.id.xizhi_common_bottom_popupwindow_ok)?.visibility =
                View.GONE
        }
        mView?.findViewById<TextView>(R.id.xizhi_common_bottom_popupwindow_exit)?.setOnClickListener {
            dismiss()
        }
        // This runs after the readiness listener is attached, so the starting OK state comes from
        // whether alreadyAnswer is non-empty; later onAnswerReady calls override it.
        enableOkButton(alreadyAnswer.isNotEmpty())
    }

    /**
     * Reads the fragment's root view with !!, so it may only run while that view exists. Each call
     * replaces the previous click listener.
     */
    private fun enableOkButton(enable: Boolean = true) {
        val okButton = view!!.findViewById<TextView>(R.id.xizhi_common_bottom_popupwindow_ok)
        if (enable) {
            okButton.setTextColor(Color.parseColor("#57CAC6"))
            okButton.setOnClickListener {
                // A null question view sends an empty string; with no listener set, the tap only
                // dismisses.
                listener?.setAnswer(mCurrentView?.getSimpleAnswer() ?: "")
                dismiss()
            }
        } else {
            // When disabled, the button stays clickable but gets a no-op listener, and its text
            // uses the same RGB with 0x66 alpha, so it looks faded.
            okButton.setTextColor(Color.parseColor("#6657CAC6"))
            okButton.setOnClickListener {}
        }
    }

    /**
     * This must be set before OK is tapped; the answer is not stored, so a listener set later
     * never receives it.
     */
    fun setListener(listener: BottomDialogFragmentListener) {
        this.listener = listener
    }

    interface BottomDialogFragmentListener {
        fun setAnswer(answer: String)
    }
}
