/*
 * Shows one row per answered topic, with a status icon and a LaTeX title, taken from the list
 * given to the constructor. The icon is "right" when the first result value is non-zero, otherwise
 * "fixed" or "wrong" depending on revise. Tapping a row clears and refills mTopicQUestionIds with
 * every topic id in list order. It then routes to the homework screen in analysis mode, passing
 * the tapped position, so that index points at the same topic in the passed id list.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.TopicAnswerBean

class AICourseTopicQuestionResultAdapter(
    private val mContext: Context?,
    private var mHomeworkId: String?,
    private var mTopicQuestions: ArrayList<TopicAnswerBean>?
) :
    RecyclerView.Adapter<AICourseTopicQuestionResultAdapter.AICourseTopicQuestionResultViewHolder>() {

    /**
     * Reused across clicks. It is cleared and rebuilt from mTopicQuestions on each tap, so it
     * always matches the list as it is at click time.
     */
    private var mTopicQUestionIds: ArrayList<String> = ArrayList()

    inner class AICourseTopicQuestionResultViewHolder : RecyclerView.ViewHolder {
        val topicQuestionBox: LinearLayout
        val topicQuestionStatusImg: ImageView
        val topicQuestionTitleLatex: LaTeXView

        constructor(view: View) : super(view) {
            topicQuestionBox =
                view.findViewById(R.id.aicourse_question_topic_result_listitem_box) as LinearLayout
            topicQuestionStatusImg =
                view.findViewById(R.id.aicourse_question_topic_result_listitem_status) as ImageView
            topicQuestionTitleLatex =
                view.findViewById(R.id.aicourse_question_topic_result_listitem_name) as LaTeXView
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return mTopicQuestions?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): AICourseTopicQuestionResultViewHolder {
        val view =
            LayoutInflater.from(mContext)
                .inflate(
                    R.layout.xizhi_course_layout_aicourse_question_fragment_result_listitem_simple,
                    parent,
                    false
                )
        return AICourseTopicQuestionResultViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: AICourseTopicQuestionResultViewHolder, position: Int) {
        // Guards against positions outside the current list. An out-of-range position leaves the
        // recycled row's previous icon, title and listener in place.
        if (position >= 0 && position < (mTopicQuestions?.size ?: 0)) {
            // A missing result list, an empty one or a null first element all fall back to 0 and
            // count as not right. For example, result [2] gives "right", while an empty result
            // with revise true gives "fixed".
            if ((mTopicQuestions?.get(position)?.result?.getOrNull(0) ?: 0) != 0) {
                holder.topicQuestionStatusImg.setImageResource(R.drawable.xizhi_course_icon_aicourse_question_result_simple_right)
            } else {
                // Only a null or false revise falls through to the "wrong" icon.
                if ((mTopicQuestions?.get(position)?.revise) == true) {
                    holder.topicQuestionStatusImg.setImageResource(R.drawable.xizhi_course_icon_aicourse_question_result_simple_fixed)
                } else {
                    holder.topicQuestionStatusImg.setImageResource(R.drawable.xizhi_course_icon_aicourse_question_result_simple_wrong)
                }
            }
            var titleList : ArrayList<LaTeXElementBean>? = mTopicQuestions?.get(position)?.topic_names
            holder.topicQuestionTitleLatex.setLatex(titleList)
            // The listener is set again on every bind, so it captures this bind's position for
            // current_index.
            holder.topicQuestionBox.setOnClickListener {
                mTopicQUestionIds.clear()
                if (null != mTopicQuestions) {
                    // Ids are added in adapter order, so question_id_list[current_index] is the
                    // tapped topic's id.
                    for (question in mTopicQuestions!!) {
                        mTopicQUestionIds.add(question.topic_id)
                    }
                }
                // The route path and the extras' keys and fixed values must match what the
                // receiving screen reads.
                ARouter.getInstance().build("/xizhiaihomework/HomeworkActivity")
                    .withInt("homework_type", 6)
                    .withString("homework_id", mHomeworkId)
                    .withInt("current_index", position)
                    .withString("interact_type", "ANALYSIS")
                    .withStringArrayList("question_id_list", mTopicQUestionIds)
                    .navigation()

            }
        }
    }
}
