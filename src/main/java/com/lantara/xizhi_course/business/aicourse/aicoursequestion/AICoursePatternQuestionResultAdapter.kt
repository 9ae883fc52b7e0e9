/*
 * Lists question results, one row per QuestionHistoryData. Each row has a 1-based number, a status
 * background and label chosen by the item's result, and the question stem rendered by a LaTeXView.
 * A tap branches on result. Any value other than 1 opens that single question through
 * CourseManager by its question_history_id. A result of 1 rebuilds mPatternQuestionIds from the
 * whole list and uses ARouter to navigate to the homework route in ANALYSIS mode, starting at the
 * tapped index.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.xizhi_common.bean.homework.QuestionHistoryData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.CourseManager

class AICoursePatternQuestionResultAdapter(
    private var mContext: Context?,
    private var mHomeworkId: String?,
    private var mPatternQuestions: ArrayList<QuestionHistoryData>?
) : RecyclerView.Adapter<AICoursePatternQuestionResultAdapter.AICoursePatternQuestionResultViewHolder>() {

    /**
     * This buffer is reused across taps. It is cleared and refilled from mPatternQuestions on each
     * result-1 tap, so it reflects the list at tap time, not at bind time.
     */
    private var mPatternQuestionIds = arrayListOf<String>()

    inner class AICoursePatternQuestionResultViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val patternQuestionBox =
            view.findViewById<LinearLayout>(R.id.aicourse_question_pattern_result_listitem_box)

        val patternQuestionStatus =
            view.findViewById<TextView>(R.id.aicourse_question_pattern_result_listitem_status_index)

        val patternQuestionStatusIcon =
            view.findViewById<ImageView>(R.id.aicourse_question_pattern_result_listitem_status_icon)

        val patternQuestionName =
            view.findViewById<LaTeXView>(R.id.aicourse_question_pattern_result_listitem_name)

        val patternQuestionAnalysis =
            view.findViewById<TextView>(R.id.aicourse_question_pattern_result_listitem_analysis)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AICoursePatternQuestionResultViewHolder {
        val itemViewLayout =
            R.layout.xizhi_course_layout_aicourse_question_fragment_result_listitem_normal
        val itemView = LayoutInflater.from(mContext).inflate(itemViewLayout, parent, false)
        return AICoursePatternQuestionResultViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mPatternQuestions?.size ?: 0
    }

    override fun onBindViewHolder(
        holder: AICoursePatternQuestionResultViewHolder,
        position: Int
    ) {
        // Uses the same bound as getItemCount. With 3 questions, positions 0 to 2 bind, and any
        // other position returns without touching the row.
        if (position < 0 || position >= (mPatternQuestions?.size ?: 0)) {
            return
        }
        holder.patternQuestionBox.setOnClickListener {
            // A null list or item also gives a result that is not 1, so it takes this branch. The
            // skipped run then opens nothing, and a null question_history_id opens nothing either.
            if (mPatternQuestions?.get(position)?.result != 1) {
                mPatternQuestions?.get(position)?.run {
                    this.question_history_id?.let {
                        CourseManager.launchQuestionCoursePageByQuestionHistoryId(it)
                    }
                }
                return@setOnClickListener
            }
            // Each item adds exactly one entry, and a null id still adds one as an empty string.
            // The list therefore matches mPatternQuestions in length and order, so current_index =
            // position points at the tapped question. For example, tapping the third of five rows
            // sends current_index 2 with five ids.
            mPatternQuestionIds.clear()
            mPatternQuestions?.forEach { mPatternQuestionIds.add(it.question_history_id ?: "") }
            // Passes homework_type 7, the constructor's mHomeworkId, interact_type "ANALYSIS", the
            // tapped index and the full id list as extras.
            ARouter.getInstance().build("/xizhiaihomework/HomeworkActivity")
                .withInt("homework_type", 7)
                .withString("homework_id", mHomeworkId)
                .withString(
                    "interact_type",
                    "ANALYSIS"
                )
                .withInt("current_index", position)
                .withStringArrayList("question_id_list", mPatternQuestionIds)
                .navigation()
        }
        // Result 0 and result 2 share the wrong-state backgrounds and the 答疑 label. Result 1 uses
        // the correct-state backgrounds with 解析. Result 3 uses the correct-state backgrounds with
        // 答疑, and it is the only case that makes the status icon visible. Cases 0 to 2 hide the
        // icon explicitly because a recycled row may have shown it.
        when (mPatternQuestions?.get(position)?.result) {
            0 -> {
                holder.patternQuestionStatus.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_state_wrong_bg
                )
                holder.patternQuestionStatusIcon.visibility = View.GONE
                holder.patternQuestionAnalysis.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_index_wrong_bg
                )
                holder.patternQuestionAnalysis.text = "答疑"
            }
            1 -> {
                holder.patternQuestionStatus.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_state_correct_bg
                )
                holder.patternQuestionStatusIcon.visibility = View.GONE
                holder.patternQuestionAnalysis.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_index_correct_bg
                )
                holder.patternQuestionAnalysis.text = "解析"
            }
            2 -> {
                holder.patternQuestionStatus.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_state_wrong_bg
                )
                holder.patternQuestionStatusIcon.visibility = View.GONE
                holder.patternQuestionAnalysis.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_index_wrong_bg
                )
                holder.patternQuestionAnalysis.text = "答疑"
            }
            3 -> {
                holder.patternQuestionStatus.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_state_correct_bg
                )
                holder.patternQuestionStatusIcon.visibility = View.VISIBLE
                holder.patternQuestionAnalysis.background = ResourceUtils.getDrawable(
                    R.drawable.xizhi_course_shape_aicourse_question_fragment_result_listitem_normal_index_correct_bg
                )
                holder.patternQuestionAnalysis.text = "答疑"
            }
            else -> {
            }
        }
        // The number and stem are set for every item, whatever its result.
        holder.patternQuestionStatus.text = "${position + 1}"
        // Any null in the chain reaches setLatex as null.
        holder.patternQuestionName.setLatex(
            mPatternQuestions?.get(position)?.question_stem?.texts
        )
    }

}
