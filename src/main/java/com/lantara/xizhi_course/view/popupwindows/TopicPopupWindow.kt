/*
 * Displays a knowledge point in a full-window popup, with a LaTeX title and a TopicView for the
 * details. generateCustomView inflates the layout into itemView and wires the cancel icon to
 * hideKnowledgePointDialog. showKnowledgePointDialog binds a TopicBean into that layout and shows
 * the popup through showTop, but only if it is not already on screen.
 */
package com.lantara.xizhi_course.view.popupwindows

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.listeners.NoFastClickListener
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.questionteach.view.TopicView
import com.lantara.xizhi_course.common.views.ZPopupWindow

class TopicPopupWindow(activity: Activity?) : ZPopupWindow(activity) {

    private var itemView: View? = null

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.XiZhiTopPushPopupWindow
    }


    private fun bindViewsData(data: TopicBean?) {
        // If generateCustomView has not run yet, there is nothing to bind and the data is dropped.
        this.itemView ?: return
        val title: LaTeXView = itemView!!.findViewById(R.id.title_knowledge_point)
        val knowledgeDetail: TopicView = itemView!!.findViewById(R.id.knowledge_detail_view_pop)
        knowledgeDetail.bindData(data)
        // TopicView always receives the data, even when it is null. The title is set only for
        // non-null data, so null leaves the previous title.
        data?.let {
            title.setLatex(it.names)
        }
    }

    /**
     * 知识点弹窗布局设置
     */
    override fun generateCustomView(context: Context): View? {
        itemView = LayoutInflater.from(context)
                .inflate(R.layout.xizhi_topic_layout_popup_window_knowledge_point, null)
        val cancel = itemView?.findViewById<ImageView>(R.id.cancel_knowledge)
        cancel?.setOnClickListener(object : NoFastClickListener() {
            override fun onNoFastClick(v: View?) {
                hideKnowledgePointDialog()
            }
        })
        return itemView
    }

    fun showKnowledgePointDialog(data: TopicBean?) {
        // Binding happens before the isShowing check, so calling this while the popup is open
        // refreshes its content in place.
        bindViewsData(data)
        if (!isShowing) {
            showTop()
        }
    }

    fun hideKnowledgePointDialog() {
        if (isShowing) {
            dismiss()
        }
    }
}
