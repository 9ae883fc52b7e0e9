/*
 * Fills one row of the analysis step list from a TopicLeftData entry and wires its clicks to the
 * base class's event relays. onBindData leaves the row untouched when the entry has no
 * cqtAnalysisBean. Otherwise it sets the fold arrow, the right or wrong marker on the question
 * label, the step text, an optional knowledge-point link and the bottom divider. Some choices
 * depend on the whole list rather than on the entry alone: the arrow shows only when a later row
 * exists, and the divider only when a later unfolded row exists. Views are looked up again with
 * findViewById on every bind.
 */
package com.lantara.xizhi_course.business.questionteach

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.questionteach.CQTTopicBean
import com.lantara.xizhi_course.bean.questionteach.TopicLeftData
import com.lantara.xizhi_common.utils.ClickUtil

/**
 * 题目分析-做题-左侧viewholder.
 */
class QuestionTeachLeftOneVHolder(itemView: View) :
        QuestionTeachLeftBaseViewHolder(itemView) {
    /**
     * Loaded once per holder and reused on each bind as the end icon of the question label.
     */
    private val wrongDrawable = ResourceUtils.getDrawable(R.mipmap.xizhi_topic_icon_wrong_round)
    private val rightDrawable = ResourceUtils.getDrawable(R.mipmap.xizhi_topic_icon_right_round)

    /**
     * @param topicLeftDataArrayList 题目左侧列表
     * @param position 当前position
     */
    @SuppressLint("NewApi")
    fun onBindData(topicLeftDataArrayList: ArrayList<TopicLeftData>, position: Int) {

        val data = topicLeftDataArrayList.get(position)
        val cqtAnalysisBean = data.cqtAnalysisBean
        if (cqtAnalysisBean != null) {
            // The arrow points down while the entry is folded and up while it is expanded.
            itemView.findViewById<ImageView>(R.id.iv_shrink).setImageResource(
                    if (data.isFold) R.mipmap.xizhi_topic_icon_arrow_down else R.mipmap.xizhi_topic_icon_arrow_up
            )
            // Rapid repeat taps rejected by ClickUtil.isFastClick are dropped. The position is
            // captured at bind time, so it is the position this row was last bound with.
            itemView.findViewById<ImageView>(R.id.iv_shrink).setOnClickListener {
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                executeTopicAnalysisCompressEvent(position)
            }
            // Example: with 3 entries, positions 0 and 1 show the arrow, and position 2 hides it
            // because 3 is not greater than 2 + 1.
            itemView.findViewById<ImageView>(R.id.iv_shrink).visibility =
                    if (topicLeftDataArrayList.size > position + 1) View.VISIBLE else View.GONE

            val cqtAnalysisBean_score = cqtAnalysisBean.score
            val localAnalysiQueueData_qaType = data.qaType

            // qaType chooses the marker. With 0, the label shows with no icon, and only when
            // isHasQA is set. With 1 it shows right, and with 2 it shows wrong. Any other value
            // falls back to the score, where 1 means right and 0 means wrong. With qaType 3 and
            // score 5, no branch runs, so the label keeps the visibility and icon from an earlier
            // bind.
            if (localAnalysiQueueData_qaType == 0) {
                //根据分析队列队列是否有值
                if (data.isHasQA) {
                    itemView.findViewById<TextView>(R.id.tv_q).visibility = View.VISIBLE
                    // Clears any icon left on this reused view by a previous bind.
                    itemView.findViewById<TextView>(R.id.tv_q)
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    itemView.findViewById<TextView>(R.id.tv_q).visibility = View.GONE
                }
            } else if (localAnalysiQueueData_qaType == 1 || (localAnalysiQueueData_qaType != 2 && cqtAnalysisBean_score == 1)) {
                //答对
                itemView.findViewById<TextView>(R.id.tv_q).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_q)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
            } else if (localAnalysiQueueData_qaType == 2 || cqtAnalysisBean_score == 0) {
                //答错
                itemView.findViewById<TextView>(R.id.tv_q).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_q)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, wrongDrawable, null)
            }

            //点击某个题的分析
            itemView.findViewById<TextView>(R.id.tv_q).setOnClickListener {
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Taps are ignored while the presenter's static hasQA flag is set.
                if (!QuestionTeachFragmentPresenter.hasQA) {
                    executeTopicAnalysisCheckQAEvent(cqtAnalysisBean.id)
                }
            }
            //分析文字
            itemView.findViewById<XizhiLateXTextView>(R.id.qrt_step).setText(cqtAnalysisBean.simple_description)

            //点击题目考点
            val methodBean = cqtAnalysisBean.method
            // The knowledge-point row shows only when the method exists and has a non-empty id;
            // otherwise it is hidden.
            if (null != methodBean && !TextUtils.isEmpty(methodBean.id)) {
                val bean = CQTTopicBean(
                        methodBean.id,
                        methodBean.name,
                        methodBean.names,
                        methodBean.explanation,
                        methodBean.explanations,
                        methodBean.video
                )
                itemView.findViewById<View>(R.id.layout_knowledge_points).setVisibility(View.VISIBLE)
                itemView.findViewById<View>(R.id.layout_knowledge_points).setOnClickListener {
                    if (ClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    executeTopicAnalysisCheckTopicEvent(methodBean)
                }

                itemView.findViewById<XizhiLateXTextView>(R.id.qrt_knowledge_points)
                        .setText(methodBean.name + " ▸")
            } else {
                itemView.findViewById<View>(R.id.layout_knowledge_points).setVisibility(View.GONE)
            }
            // 底部分隔线只在其后还有展开的项时显示
            val lastIndexOfPre = topicLeftDataArrayList.indexOfLast { !it.isFold }
            // Example: fold flags [false, true, false, true] give lastIndexOfPre 2, so rows 0 and
            // 1 show the divider and rows 2 and 3 hide it. If every entry is folded, indexOfLast
            // returns -1 and no row shows the divider.
            val lastFold = lastIndexOfPre > position
            itemView.findViewById<View>(R.id.view_line_bottom).visibility =
                    if (lastFold) View.VISIBLE else View.GONE
        }


    }
}
