/*
 * Shows a TopicView under a LaTeX title of the form "- names -" and calls an optional callback
 * when this view is hidden. bindViewsData fills in the title and passes the whole TopicBean on to
 * the inner TopicView.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_course.R

class TopicWrapperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_topic_wrapper_view, this, true)
    }

    /**
     * A null data passes null names to append and null to TopicView.bindData, which hides the
     * inner view's videos and images.
     */
    fun bindViewsData(data: TopicBean?) {
        findViewById<LaTeXView>(R.id.title_knowledge_point)!!.setLatex(
            "- "
                .append(data?.names)
                .append(" -"))
        findViewById<TopicView>(R.id.knowledge_point_detail)!!.bindData(data)
    }

    private var mOnDismissListener: (() -> Unit)? = null

    /**
     * The listener runs each time this view itself is hidden (set invisible or gone).
     */
    fun setOnDismissListener(listener: () -> Unit) {
        mOnDismissListener = listener
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Checking changedView keeps a parent's visibility change from firing the listener, so
        // only hiding this view counts as a dismiss.
        if (changedView == this && visibility != View.VISIBLE) {
            mOnDismissListener?.invoke()
        }
    }

}
