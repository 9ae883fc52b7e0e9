/*
 * Shows one question-and-answer history entry in a popup and turns method and topic clicks inside
 * it into EventBus events tagged with a thought id. The content view is inflated in the
 * constructor, and the embedded QuestionAnswerView is looked up lazily from it, so every setData
 * call reuses the same view and replaces its listener.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.business.questionteach.event.OnImportantMethodClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnImportantTopicClickEvent
import org.greenrobot.eventbus.EventBus

class QaPopupWindow(context: Context) : PopupWindow(context) {
    private val qaView by lazy {
        contentView.findViewById<QuestionAnswerView>(R.id.qa_popup_qa_view)
    }

    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.xizhi_course_qa_history_popup_window, null, false)
        // A transparent background drawable is set so that touches outside the popup can dismiss
        // it while the content stays unframed.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    fun setData(index: String, qaHistoryData: QaHistoryData, thoughtId: String) {
        contentView.findViewById<TextView>(R.id.qa_pop_index_tv).text = index
        // Type 0 renders only the qa part; any other type passes the whole history entry.
        when (qaHistoryData.qa_type) {
            0 -> qaView.setQA(qaHistoryData.qa)
            else -> qaView.setQaHistoryData(qaHistoryData)
        }
        qaView.setListener(object : QuestionAnswerView.Listener {
            override fun onMethodClick(topicBean: TopicBean) {
                EventBus.getDefault().post(OnImportantMethodClickEvent(topicBean, thoughtId))
            }

            override fun onTopicClick(topicBean: TopicBean) {
                EventBus.getDefault().post(OnImportantTopicClickEvent(topicBean, thoughtId))
            }

            override fun onAnswerChange(answers: ArrayList<String>) {
            }

            override fun onFull(b:Boolean) {
            }
        })
    }
}
