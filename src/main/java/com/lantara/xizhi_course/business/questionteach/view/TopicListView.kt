/*
 * Shows knowledge-point labels and swaps the list for a TopicWrapperView bound to the tapped
 * TopicBean. setTopicListData rebuilds the labels, and each click passes an 800 ms throttle into
 * showKnowledgePoint. The wrapper's dismiss listener shows the list again, so the list and the
 * detail view take turns on screen.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_ui_lib.NoInterceptLinearLayout

/**
 * 知识点列表 UI
 * */
class TopicListView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_topic_topic_fragment_knowledge_point_view, this, true)
        // Undoes showKnowledgePoint when the wrapper is dismissed; this listener only makes the
        // list visible and does not change the wrapper's own visibility.
        findViewById<TopicWrapperView>(R.id.knowledge_point_view).setOnDismissListener{
            findViewById<LinearLayout>(R.id.knowledge_point_list).visible()
        }
    }

    fun setTopicListData(list: List<TopicBean>?) {
        // A null or empty list returns before anything is cleared, so labels from an earlier call
        // stay on screen.
        if (list.isNullOrEmpty()) {
            return
        }
        // 清空原有数据
        val layoutKnowledgePointsList: NoInterceptLinearLayout = findViewById<NoInterceptLinearLayout>(R.id.layout_knowledge_points_list);
        layoutKnowledgePointsList.removeAllViews()
        for (cqtTopicBean in list) {
            val text = LayoutInflater.from(context).inflate(R.layout.xizhi_topic_layout_knowledge_points_item, findViewById<RelativeLayout>(R.id.layout_knowledge_points_choose), false) as XizhiLateXTextView
            text.setText(cqtTopicBean.name + " \u25b8")
            // 防止 800ms 内重复点击
            text.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // A click passes only if it comes more than 800 ms after the last accepted one.
                // For example, a click accepted at 1000 ms stores that time, a click at 1500 ms is
                // ignored, and a click at 1900 ms is accepted, because ignored clicks never update
                // the stored time. A view that implements Checkable skips the time check.
                if (currentTimeMillis - text.getLastClickTime() > 800L || (text as View) is Checkable) {
                    text.setLastClickTime(currentTimeMillis)
                    showKnowledgePoint(cqtTopicBean)
                }
            }
            findViewById<NoInterceptLinearLayout>(R.id.layout_knowledge_points_list).addView(text)
        }
    }

    /**
     * 显示知识点
     * */
     fun showKnowledgePoint(cqtTopicBean: TopicBean) {
        findViewById<TopicWrapperView>(R.id.knowledge_point_view).bindViewsData(cqtTopicBean)
        findViewById<LinearLayout>(R.id.knowledge_point_list).gone()
        findViewById<TopicWrapperView>(R.id.knowledge_point_view).visible()
    }
}
