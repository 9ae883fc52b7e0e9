/*
 * Binds one entry of a topic analysis list into a recycled row, working only when the entry has a
 * cqtAnalysisBean. It fills a knowledge-point link, a description and a collapsible hidden step,
 * and collapses the row to zero height for hidden entries. It also sets connector-line views from
 * where itemType 1 entries sit in the list. The toggle listener uses the hidden step's visibility
 * as its only state and swaps the label and arrow on each tap.
 */
package com.lantara.xizhi_course.business.questionteach

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.questionteach.TopicLeftData
import com.lantara.xizhi_common.utils.ClickUtil

class QuestionTeachLeftThreeVHolder(itemView: View) :
    QuestionTeachLeftBaseViewHolder(itemView) {

    /**
     * Both arrows are loaded once per holder and reused by every toggle, so no tap reloads a
     * resource.
     */
    private val upDrawable: Drawable =
        ResourceUtils.getDrawable(R.mipmap.xizhi_topic_icon_arrow_yellow_up)

    private val downDrawable: Drawable =
        ResourceUtils.getDrawable(R.mipmap.xizhi_topic_icon_arrow_yellow_down)

    fun onBindData(
        topicList: ArrayList<TopicLeftData>,
        position: Int
    ) {
        val data = topicList[position]

        itemView.apply {

            // With a null bean nothing is bound, so a recycled row keeps the previous entry's
            // text, visibility and listeners.
            data.cqtAnalysisBean?.let {
                itemView.findViewById<TextView>(R.id.tv_shrink).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (ClickUtil.isFastClick()) return
                        // Visible means expanded: a tap collapses it and shows the down arrow,
                        // otherwise it expands and shows the up arrow. Fast repeat taps are
                        // dropped first, so a double tap cannot toggle twice.
                        if (itemView.findViewById<XizhiLateXTextView>(R.id.qrt_hidden_step).visibility == View.VISIBLE) {
                            itemView.findViewById<XizhiLateXTextView>(R.id.qrt_hidden_step).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.tv_shrink).text =
                                (itemView.context.resources.getString(R.string.xizhi_topic_how_do_here) )
                            itemView.findViewById<TextView>(R.id.tv_shrink).setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                downDrawable,
                                null
                            )

                        } else {
                            itemView.findViewById<XizhiLateXTextView>(R.id.qrt_hidden_step).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.tv_shrink).text =
                                (itemView.context.resources.getString(R.string.xizhi_topic_pack_up) )
                            itemView.findViewById<TextView>(R.id.tv_shrink).setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                upDrawable,
                                null
                            )
                        }
                    }
                })
                val topic = it.topic
                // The link row appears only for a non-null topic with a non-empty id, and its
                // debounced taps pass that topic to executeTopicAnalysisCheckTopicEvent.
                if (topic != null && !TextUtils.isEmpty(topic.id)) {
                    itemView.findViewById<View>(R.id.layout_knowledge_points).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.layout_knowledge_points).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ClickUtil.isFastClick()) return
                            executeTopicAnalysisCheckTopicEvent(topic)
                        }
                    })
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_knowledge_points).setText(topic.name + " ▸")
                } else {
                    itemView.findViewById<View>(R.id.layout_knowledge_points).visibility = View.GONE
                }
                val text = it.text
                if (!TextUtils.isEmpty(text)) {
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_step_desc).setText(text)
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_step_desc).visibility = View.VISIBLE
                    // Consumes clicks on the description without any action
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_step_desc).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }
                    })
                } else {
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_step_desc).visibility = View.GONE
                }
                val hiddenContent = it.hidden_content
                if (!TextUtils.isEmpty(hiddenContent)) {
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_hidden_step).setText(hiddenContent)
                    // Every bind with hidden content restarts collapsed. An expansion made before
                    // the row was recycled is not kept, but the toggle text and arrow are not
                    // reset here.
                    itemView.findViewById<XizhiLateXTextView>(R.id.qrt_hidden_step).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_shrink).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_shrink).visibility = View.GONE
                }
                // A zero height hides the row while the entry stays in the list and keeps its
                // position.
                if (data.isHiddenView) {
                    itemView.layoutParams.height = 0
                } else {
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // -1 when no entry has itemType 1, so the bottom segment and that part of the
                // top-segment test are false at every position.
                val lastItemIndex =
                    topicList.indexOfLast { it.cqtAnalysisBean.itemType == 1 }
                // Null at position 0, which the checks below treat like a non-1 predecessor.
                // Example with types [1, 1, 2]: at position 1 preType is 1 and lastItemIndex is 1,
                // so top, left and dot show, bottom and right-top are invisible. At position 0
                // top, bottom and right-top show, left is invisible and the dot is gone.
                val preType = topicList.getOrNull(position - 1)?.cqtAnalysisBean?.itemType
                findViewById<View>(R.id.view_left_top).visibility =
                    if (preType != null && preType == 1 || lastItemIndex > position
                    ) View.VISIBLE else View.INVISIBLE
                findViewById<View>(R.id.view_left).visibility =
                    if (preType != null && preType == 1) View.VISIBLE else View.INVISIBLE
                findViewById<View>(R.id.view_left_bottom).visibility =
                    if (lastItemIndex > position) View.VISIBLE else View.INVISIBLE
                // GONE rather than INVISIBLE, so the dot takes no space when there is no itemType
                // 1 predecessor.
                findViewById<View>(R.id.view_dot).visibility =
                    if (preType != null && preType == 1) View.VISIBLE else View.GONE
                findViewById<View>(R.id.view_right_top).visibility =
                    if (preType != null && preType == 1) View.INVISIBLE else View.VISIBLE
            }

        }
    }


}
