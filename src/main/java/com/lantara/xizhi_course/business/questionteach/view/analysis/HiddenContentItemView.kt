/*
 * Shows one hidden-content entry as LaTeX text with an optional topic line below it. setData fills
 * both views from a HiddenContent and sends a tap on the topic line to mListener.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.analysis.HiddenContent

class HiddenContentItemView (context: Context, attributeSet: AttributeSet? = null): FrameLayout(context, attributeSet){

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_hidden_content_item_view, this, true)

    }

    var mListener: ((TopicBean?) -> Unit)? = null

    fun setData(data: HiddenContent){
        findViewById<LaTeXView>(R.id.hidden_content_view_title_tv).setLatex(data.texts)
        // The topic line is visible only when the content has a topic.
        findViewById<LaTeXView>(R.id.hidden_content_view_topic_tv).isVisible(data.topic != null)
        findViewById<LaTeXView>(R.id.hidden_content_view_topic_tv).setLatex(append("知识点: ", data.topic?.names))
        findViewById<LaTeXView>(R.id.hidden_content_view_topic_tv).setOnClickListener {
            // Passes data.topic as captured when setData ran, which may be null.
            mListener?.invoke(data.topic)
        }
    }
}
