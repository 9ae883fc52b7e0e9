/*
 * Binds one left-hand analysis step of a question-teaching list into a recycled row and draws its
 * connector lines. onBindData reads the TopicLeftData at the given position and sets the row
 * height, the fold arrow, a right/wrong marker, the step text and an optional knowledge-point
 * link. Taps are debounced through ClickUtil and passed to the inherited execute…Event methods
 * with the position, the analysis id or the method. Connector visibility depends on the whole list
 * as well as this row: it uses the last itemType 1 entry, the last non-hidden entry and the
 * entries directly before and after.
 */
package com.lantara.xizhi_course.business.questionteach

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.questionteach.CQTTopicBean
import com.lantara.xizhi_course.bean.questionteach.TopicLeftData
import com.lantara.xizhi_common.utils.ClickUtil

class QuestionTeachLeftTwoVHolder(itemView: View) : QuestionTeachLeftBaseViewHolder(itemView) {

    /**
     * Both drawables are loaded once per holder and reused as the trailing icon of tv_q on every
     * bind.
     */
    private val wrongDrawable =
        ResourceUtils.getDrawable(R.mipmap.xizhi_topic_icon_wrong_round)

    private val rightDrawable =
        ResourceUtils.getDrawable(R.mipmap.xizhi_topic_icon_right_round)

    fun onBindData(topicList: ArrayList<TopicLeftData>, position: Int) {
        val topicLeftData = topicList[position]
        // position must be a valid index or topicList[position] throws; a row without
        // cqtAnalysisBean returns here, so none of its views are updated.
        val cqtAnalysisBean = topicLeftData.cqtAnalysisBean ?: return
        itemView.findViewById<ImageView>(R.id.iv_shrink).setImageResource(
            if (topicLeftData.isFold()) R.mipmap.xizhi_topic_icon_arrow_down else R.mipmap.xizhi_topic_icon_arrow_up
        )
        // A hidden row collapses to zero height, the last row fills the parent, and every other
        // row wraps its content.
        if (topicLeftData.isHiddenView) itemView.layoutParams.height =
            0
        else if (position == topicList.size - 1) itemView.layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
        else itemView.layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT

        itemView.findViewById<ImageView>(R.id.iv_shrink).setOnClickListener {
            if (ClickUtil.isFastClick()) return@setOnClickListener
            executeTopicAnalysisCompressEvent(position)
        }
        // The fold arrow appears only when another row follows, so the last row never shows one.
        itemView.findViewById<ImageView>(R.id.iv_shrink).visibility =
            if (topicList.size > position + 1) View.VISIBLE else View.GONE
        // 答对答错显示
        val score = cqtAnalysisBean.score
        when {
            topicLeftData.qaType == 0 -> {
                // For qaType 0 the marker carries no icon, and it is shown only when isHasQA is
                // set.
                if (topicLeftData.isHasQA) {
                    itemView.findViewById<TextView>(R.id.tv_q).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_q).setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null)
                } else
                    itemView.findViewById<TextView>(R.id.tv_q).visibility = View.GONE
            }

            // Order matters: qaType 0 is caught first, so score is only consulted for other
            // qaTypes; qaType 1 shows the right icon even when score is 0, and qaType 2 the wrong
            // one even when score is 1.
            topicLeftData.qaType == 1 || (topicLeftData.qaType != 2 && score == 1) -> {
                itemView.findViewById<TextView>(R.id.tv_q).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_q)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
            }

            topicLeftData.qaType == 2 || score == 0 -> {
                itemView.findViewById<TextView>(R.id.tv_q).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_q)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, wrongDrawable, null)
            }
            //否则不显示答对答错告知
        }
        itemView.findViewById<TextView>(R.id.tv_q).setOnClickListener {
            if (ClickUtil.isFastClick()) return@setOnClickListener
            // The shared QuestionTeachFragmentPresenter.hasQA flag blocks the check-QA event for
            // as long as it is true.
            if (QuestionTeachFragmentPresenter.hasQA) return@setOnClickListener
            executeTopicAnalysisCheckQAEvent(cqtAnalysisBean.id)
        }
        itemView.findViewById<XizhiLateXTextView>(R.id.qrt_step).setText(
            cqtAnalysisBean.simple_description
        )
        val method = cqtAnalysisBean.method
        // The knowledge-point link is hidden when there is no method or its id is empty.
        if (method == null || TextUtils.isEmpty(method.id)) itemView.findViewById<View>(R.id.layout_knowledge_points).visibility =
            View.GONE
        else {
            val kp = CQTTopicBean(
                method.id,
                method.name,
                method.names,
                method.explanation,
                method.explanations,
                method.video
            )
            itemView.findViewById<View>(R.id.layout_knowledge_points).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.layout_knowledge_points).setOnClickListener {
                if (ClickUtil.isFastClick()) return@setOnClickListener
                executeTopicAnalysisCheckTopicEvent(method)
            }
            itemView.findViewById<XizhiLateXTextView>(R.id.qrt_knowledge_points).setText(
                method.name + " ▸"
            )
        }
        //右边连接线
        val hasLaterTypeOneData = topicList.run {
            var x = -1
            // The scan runs backwards to find the last itemType 1 entry. For example, with
            // itemType 1 at indices 1 and 3 and position 2, the result is 3 > 2, true. If no entry
            // matches, x stays -1 and the result is false.
            for (index in lastIndex downTo 0) {
                if (get(index).cqtAnalysisBean.itemType == 1) {
                    x = index
                    break
                }
            }
            return@run x > position
        }
        // nextIsTypeOne looks at the entry before this one (position - 1). At position 0,
        // getOrNull returns null, so the value is false.
        val nextIsTypeOne = topicList.getOrNull(position - 1)?.cqtAnalysisBean?.itemType == 1
        val laterIsTypeOne = topicList.getOrNull(position + 1)?.cqtAnalysisBean?.itemType == 1
        val allBehindIsHidden =
            topicList.run {
                var x = -1
                // The loop finds the last non-hidden entry, so the result is true when every row
                // after this one is hidden. If all rows are hidden, x stays -1 and the result is
                // also true.
                for (index in lastIndex downTo 0) {
                    if (get(index).isHiddenView.not()) {
                        x = index
                        break
                    }
                }
                return@run x <= position
            }
        // INVISIBLE keeps the line's space in the layout, unlike GONE, which removes it.
        itemView.findViewById<View>(R.id.view_left_bottom).visibility =
            if (hasLaterTypeOneData) View.VISIBLE else View.INVISIBLE

        itemView.findViewById<View>(R.id.view_left_top).visibility =
            if (hasLaterTypeOneData || nextIsTypeOne) View.VISIBLE else View.INVISIBLE
        // 逻辑反转
        itemView.findViewById<View>(R.id.view_right_bottom).visibility =
            if (laterIsTypeOne || allBehindIsHidden) View.GONE else View.VISIBLE
        // view_left is shown only when the entry before this one has itemType 1.
        itemView.findViewById<View>(R.id.view_left).visibility =
            if (nextIsTypeOne.not()) View.INVISIBLE else View.VISIBLE
    }

}
