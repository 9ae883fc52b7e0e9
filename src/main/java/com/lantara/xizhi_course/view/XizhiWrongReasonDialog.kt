/*
 * Dialog set up through chained setters and built in onCreate. It adds one CheckBox per tag,
 * ticked when that tag's id is in the selected list, and puts the note in an EditText. Confirm
 * walks the tags and the boxes by the same index to collect the ticked ids, hands them with the
 * note to the listener and dismisses. Close dismisses without calling the listener.
 */
package com.lantara.xizhi_course.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag

/**
 * 错因: the user ticks wrong-reason tags and may write a note; confirming hands the ticked tag ids
 * and the note to the listener and closes the dialog.
 */
class XizhiWrongReasonDialog(context: Context) : Dialog(context) {

    interface WrongReasonDialogInterface {
        fun onReasonSet(tag: ArrayList<String>, msg: String)
    }

    private var mTags: List<WrongReasonTag> = emptyList()
    private var mSelectedTags: List<String> = emptyList()
    private var mMsg: String = ""
    private var mListener: WrongReasonDialogInterface? = null

    /**
     * Call the setters before the dialog is first shown. onCreate reads these fields only once, so
     * later changes do not rebuild the boxes.
     */
    fun setTags(tags: List<WrongReasonTag>): XizhiWrongReasonDialog {
        mTags = tags
        return this
    }

    /**
     * Ids of the tags ticked when the dialog opens.
     */
    fun setSelectedTags(tags: List<String>): XizhiWrongReasonDialog {
        mSelectedTags = tags
        return this
    }

    fun setMsg(msg: String): XizhiWrongReasonDialog {
        mMsg = msg
        return this
    }

    fun setReasonListener(listener: WrongReasonDialogInterface): XizhiWrongReasonDialog {
        mListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.xizhi_course_dialog_wrong_reason, null)
        setContentView(view)

        val tagsLayout = view.findViewById<LinearLayout>(R.id.wrong_reason_dialog_tags_ll)
        // checkBoxes keeps the same order as mTags, which the confirm handler relies on to map
        // each box back to its tag.
        val checkBoxes = mTags.map { tag ->
            CheckBox(context).apply {
                text = tag.content
                // Selected ids that match no tag in mTags are simply ignored.
                isChecked = mSelectedTags.contains(tag.id)
                tagsLayout.addView(this)
            }
        }
        val msgView = view.findViewById<EditText>(R.id.wrong_reason_dialog_msg_et)
        msgView.setText(mMsg)

        view.findViewById<View>(R.id.wrong_reason_dialog_close_iv).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.wrong_reason_dialog_confirm_tv).setOnClickListener {
            val selected = ArrayList<String>()
            // Example: for tags a, b and c with b and c ticked, the listener gets [b, c]; with
            // none ticked it gets an empty list.
            mTags.forEachIndexed { index, tag ->
                if (checkBoxes[index].isChecked) selected.add(tag.id)
            }
            mListener?.onReasonSet(selected, msgView.text.toString())
            dismiss()
        }
    }
}
