/*
 * Renders a problem-solving pattern as a stack of optional sections: name, tagged features,
 * numbered thoughts, related topics and alternative solution methods, each filled by setData from
 * one part of a PatternData. Every section setter hides its header and container for a null or
 * empty list; otherwise it shows them, clears old children and inflates one row per item, so
 * calling setData again replaces content rather than appending. A click on a thought that carries
 * a node id goes to the Listener from setListener, while topic clicks are posted on the default
 * EventBus. The thought, topic and method sections each ask the scroll view to bring their header
 * to the top.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.pattern.PatternFeatureBean
import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean
import com.lantara.xizhi_course.bean.questionteach.PatternData
import com.lantara.xizhi_course.business.questionteach.event.OnTopicClickEvent
import kotlinx.android.synthetic.main.xizhi_topic_topic_fragment_pattern_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * The layout is inflated into this view at construction, so the synthetic view properties used by
 * every setter resolve against its own children.
 */
class PatternView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    private val inflater = LayoutInflater.from(context)
    /**
     * Stays null until setListener is called; until then thought clicks are dropped by the safe
     * call.
     */
    private var mListener: Listener? = null
    /**
     * After setData this holds the header of the last non-empty section among thoughts, topics and
     * other methods, because each of them calls scrollToTop in that order.
     */
    private var topView: View? = null

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    init {
        // With attachToRoot set to true, the layout's views become direct children of this
        // FrameLayout.
        inflater.inflate(R.layout.xizhi_topic_topic_fragment_pattern_view, this, true)
    }

    /**
     * Only the right-hand view receives the LaTeX; the left one is shown or hidden together with
     * it.
     */
    fun setName(patternNames:  ArrayList<LaTeXElementBean>?) {
        if (patternNames.isNullOrEmpty()) {
            pv_name_left.visibility = View.GONE
            pv_name_right.visibility = View.GONE
        } else {
            pv_name_left.visibility = View.VISIBLE
            pv_name_right.visibility = View.VISIBLE
            pv_name_right.setLatex(patternNames)
        }
    }

    fun setFeatureData(features: ArrayList<PatternFeatureBean>?) {
        if (features != null && features.size > 0) {
            pv_feature_tv.visibility = View.VISIBLE
            pv_features_ll.visibility = View.VISIBLE
            // Clearing first keeps repeated calls from stacking duplicate rows.
            pv_features_ll.removeAllViews()

            features.forEach { feature ->
                val view =
                    inflater.inflate(R.layout.xizhi_topic_layout_pattern_feature_item, layout_problems_pattern_choose, false)
                val tvTag = view.findViewById<TextView>(R.id.tv_tag)
                val rFeature = view.findViewById<LaTeXView>(R.id.r_feature)
                rFeature.setLatex(feature.texts)
                // Type 0 gets the yellow tag; every other value, including unexpected ones, falls
                // through to the green tag.
                when (feature.type) {
                    0 -> {
                        tvTag.text = "已知"
                        tvTag.setBackgroundResource(R.drawable.xizhi_topic_rect_stroke_bg_yellow)
                        tvTag.setTextColor(ResourceUtils.getColor(R.color.xizhi_FFE37D))
                    }
                    else -> {
                        tvTag.text = "求解"
                        tvTag.setBackgroundResource(R.drawable.xizhi_topic_rect_stroke_bg_green)
                        tvTag.setTextColor(ResourceUtils.getColor(R.color.xizhi_72E9E0))
                    }
                }
                pv_features_ll.addView(view)
            }
        } else {
            pv_feature_tv.visibility = View.GONE
            pv_features_ll.visibility = View.GONE
        }
    }

    fun setThoughtData(thoughts: ArrayList<PatternThoughtBean>?) {
        if (thoughts.isNullOrEmpty()) {
            pv_thoughts_tv.visibility = View.GONE
            pv_thoughts_ll.visibility = View.GONE
        } else {
            pv_thoughts_tv.visibility = View.VISIBLE
            pv_thoughts_ll.visibility = View.VISIBLE
            pv_thoughts_ll.removeAllViews()

            thoughts.forEachIndexed { index, pattern ->

                val latexView = inflater.inflate(R.layout.xizhi_topic_layout_thoughts_item, layout_problems_pattern_choose, false) as LaTeXView

                // These params replace whatever the inflated root carried, so each row fills the
                // width and gets a top gap from the 8dp dimension resource.
                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = ResourceUtils.getDimension(R.dimen.xizhi_ui_dp_8).toInt()
                latexView.layoutParams = layoutParams

                // Numbering is one-based: the thought at index 0 gets "1. " in front of its
                // descriptions.
                latexView.setLatex(append("${index.inc()}. ", pattern.descriptions))
                pv_thoughts_ll.addView(latexView)

                // 将带节点 id 的思路通知给监听者
                pattern.node_id?.let { nodeId ->
                    latexView.setOnClickListener { mListener?.onThoughtClick(nodeId) }
                }
            }

            // Runs only when at least one thought was added.
            scrollToTop(pv_thoughts_tv)
        }
    }

    fun setTopicData(topicList: List<TopicBean>?) {
        if (topicList.isNullOrEmpty()) {
            pv_topics_tv.visibility = View.GONE
            pv_topics_ll.visibility = View.GONE
        } else {
            pv_topics_tv.visibility = View.VISIBLE
            pv_topics_ll.visible()
            pv_topics_ll.removeAllViews()

            topicList.forEach { bean ->

                val latexView =
                    inflater.inflate(R.layout.xizhi_course_qa_topic_view, layout_problems_pattern_choose, false) as LaTeXView

                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = ResourceUtils.getDimension(R.dimen.xizhi_ui_dp_8).toInt()
                latexView.layoutParams = layoutParams

                latexView.setLatex(append("知识点：", bean.names))

                // The topic bean is posted on the default EventBus, so any subscriber handles it;
                // mListener is not involved here.
                latexView.onSingleClick(800) {
                    EventBus.getDefault().post(OnTopicClickEvent(bean))
                }
                pv_topics_ll.addView(latexView)
            }

            scrollToTop(pv_topics_tv)
        }
    }

    fun setParallelThoughtData(parallelThoughts: ArrayList<ArrayList<PatternThoughtBean>>?) {
        // True only for a non-null, non-empty list; the header and the container are toggled
        // together.
        val isVisible = !parallelThoughts.isNullOrEmpty() && parallelThoughts.size > 0
        pv_other_thoughts_tv.isVisible(isVisible)
        pv_other_thoughts_ll.isVisible(isVisible)

        if (isVisible) {
            pv_other_thoughts_ll.removeAllViews()

            // Each inner list becomes one MethodView whose title is its one-based position, so the
            // second list is titled "解法2".
            parallelThoughts?.forEachIndexed { index, t ->
                val methodView = MethodView(context)
                methodView.setData("解法${index.inc()}", t)
                pv_other_thoughts_ll.addView(methodView)
            }

            scrollToTop(pv_other_thoughts_tv)
        }
    }

    /**
     * Call order matters: the last non-empty section among thoughts, topics and other methods
     * decides which header scrollToTop is given last.
     */
    fun setData(data: PatternData) {
        setName(data.pattern_name?.names)
        setFeatureData(data.pattern_feature?.features)
        setThoughtData(data.pattern_thought?.thoughts)
        setTopicData(data.pattern_topic?.topic_list)
        setParallelThoughtData(data.pattern_parallel_thought?.parallel_thoughts)
    }

    /**
     * The header is stored in topView before the scroll request is made.
     */
    private fun scrollToTop(view: View?) {
        topView = view
        topView?.let {
            scrollView.scrollChildToTopAsync(it, 100, true)
        }
    }

    interface Listener {
        fun onThoughtClick(nodeId: String)
    }
}
