/*
 * Binds each question-and-answer entry from a list supplied by the caller to a row with two text
 * views. The adapter reads that same list on every count and bind, so its owner changes the list
 * in place and then notifies the adapter. The item count always equals the list's size.
 */
package com.lantara.aixizhi.business.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.feedback.UtilQaData

class HelpAndFeedbackAdapter(
    private var mContext: Context,
    private var mData: ArrayList<UtilQaData>
): RecyclerView.Adapter<HelpAndFeedbackAdapter.HelpAndFeedbackViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpAndFeedbackViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_view_help_and_feedback_item, null)
        return HelpAndFeedbackViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: HelpAndFeedbackViewHolder, position: Int) {
        holder.onBindData(mData.get(position))
    }

    /**
     * This holder is inner, so each one keeps a reference to the adapter, although binding uses
     * only its own two views.
     */
    inner class HelpAndFeedbackViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var tvHelpAndFeedbackItemQuestion: TextView = view.findViewById(R.id.helpandfeedback_item_view_question)
        private val tvHelpAndFeedbackItemAnswer: TextView = view.findViewById(R.id.helpandfeedback_item_view_answer)

        /**
         * Both fields are overwritten on every bind, so a recycled row never shows the previous
         * entry's text.
         */
        fun onBindData(data: UtilQaData) {
            tvHelpAndFeedbackItemQuestion.text = data.question
            tvHelpAndFeedbackItemAnswer.text = data.answer
        }
    }

}
