/*
 * Shows one analysis item. It holds a LaTeX text view that may contain fill-in blanks, optional
 * method and knowledge-point rows, and a foldable list of hidden content. setData fills every part
 * and wires the blank edit listener, and the host gets answer changes and taps through Listener.
 * After grading, setResult locks the blanks and shows the results. setUserAnswers fills the blanks
 * with answers given earlier.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.EditableLatexView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaAnswer
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaResult
import com.lantara.xizhi_course.business.questionteach.event.OnHiddenContentClickEvent
import kotlinx.android.synthetic.main.xizhi_course_view_single_analysis_item.view.*
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 分析项
 */
class SingleAnalysisItemView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    /**
     * Callbacks to the host. onAnswerChange gets the full current answer list, not only the blank
     * that changed.
     */
    interface Listener {
        fun onAnswerChange(answers: List<String>)
        fun onMethodClick(method: TopicBean)
        fun onTopicClick(topic: TopicBean)
    }

    var mData: AnalysisBean? = null
    /**
     * True once every blank is filled. setData sets it, and the edit listener updates it.
     */
    var mIsQuestionFinished = false
    var mListener: Listener? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_single_analysis_item, this, true)
    }

    fun setData(data: AnalysisBean) {
        mData = data
        analysis_sub_item_analysis_tv.setLatex(data.texts)
        if (data.is_blank_qa) {
            analysis_sub_item_analysis_tv.setBlankType(data.blankQaType)
        }
        analysis_sub_item_analysis_tv.setIsEditable()
        analysis_sub_item_analysis_tv.setRightAnswer(data.blankQaRightAnswers)
        analysis_sub_item_analysis_tv.setEditListener(object : EditableLatexView.EditListener {
            override fun onAnswerChange(position: Int, latex: String) {
                // Sends the whole answer list held by the view, not the single latex at position.
                mListener?.onAnswerChange(analysis_sub_item_analysis_tv.answer)
            }

            override fun onAllBlankFinished(finished: Boolean) {
                mIsQuestionFinished = finished
            }

        })
        // With no blanks the item counts as finished at once. For example, a plain text analysis
        // has blankCount 0, so the flag becomes true.
        mIsQuestionFinished = analysis_sub_item_analysis_tv.blankCount == 0

        // The method row is shown only when method is non-null. Tapping it hands the same
        // TopicBean back to the listener.
        analysis_sub_item_method_tv.isVisible(data.method != null)
        data.method?.run {
            analysis_sub_item_method_tv.setLatex(append("方法：", this.names))
            analysis_sub_item_method_tv.setOnClickListener {
                mListener?.onMethodClick(this@run)
            }
        }
        analysis_sub_item_topic_tv.isVisible(data.topic != null)
        data.topic?.run {
            analysis_sub_item_topic_tv.setLatex(append("知识点：", this.names))
            analysis_sub_item_topic_tv.setOnClickListener {
                mListener?.onTopicClick(this@run)
            }
        }

        // A null list and an empty list both count as no hidden content.
        val hasHiddenContent = data.hidden_contents_v2?.isNotEmpty() == true
        //隐藏内容
        if (hasHiddenContent) {
            // Clearing first keeps repeated setData calls from stacking duplicate children.
            analysis_sub_item_hidden_content_container.removeAllViews()
            data.hidden_contents_v2?.forEach {
                val itemView = HiddenContentItemView(context)
                itemView.setData(it)
                itemView.mListener = { topic ->
                    topic?.let { mListener?.onTopicClick(it) }
                }
                analysis_sub_item_hidden_content_container.addView(itemView)
            }
            analysis_sub_item_expend_hidden_content_tv.setOnClickListener {
                expandHiddenContent(true)
                // Expanding also posts an event on the default EventBus carrying this item's id.
                EventBus.getDefault().post(OnHiddenContentClickEvent(id = data.id))
            }
            analysis_sub_item_fold_hidden_content_tv.setOnClickListener {
                expandHiddenContent(false)
            }

        } else {
            analysis_sub_item_hidden_content_container.removeAllViews()
            // Without hidden content, the container stays empty and folded.
            expandHiddenContent(false)
        }
        // For blank-fill items the expand button stays hidden here, so hidden content can't be
        // opened until setResult reveals the button.
        analysis_sub_item_expend_hidden_content_tv.isVisible(hasHiddenContent && !data.is_blank_qa)

    }

    /**
     * true shows the fold button and the container and hides the expand button; false does the
     * reverse.
     */
    private fun expandHiddenContent(expand: Boolean) {
        analysis_sub_item_expend_hidden_content_tv.isVisible(!expand)
        analysis_sub_item_fold_hidden_content_tv.isVisible(expand)
        analysis_sub_item_hidden_content_container.isVisible(expand)
    }

    /**
     * Returns the answers currently held by the LaTeX view.
     */
    fun getAnswer(): ArrayList<String> {
        return analysis_sub_item_analysis_tv.answer
    }

    /**
     * Order matters: the typed answers are stored as user answers before the result is applied,
     * editing is locked and the result is drawn.
     */
    fun setResult(analysisBlankQaResult: AnalysisBlankQaResult, showAnswerPop: Boolean = false) {
        analysis_sub_item_analysis_tv.setUserAnswer(analysis_sub_item_analysis_tv.answer)
        analysis_sub_item_analysis_tv.setAnalysisResult(analysisBlankQaResult.blank_qa_result)
        analysis_sub_item_analysis_tv.setIsEditable(false)
        analysis_sub_item_analysis_tv.showResult()
        if (showAnswerPop) {
            // Posted so the popup opens after the view has been laid out, anchored at index 0.
            analysis_sub_item_analysis_tv.post {
                analysis_sub_item_analysis_tv.showPopupWindow(0)
            }
        }
        // Once graded, the expand button shows whenever hidden content exists, whatever
        // is_blank_qa is.
        analysis_sub_item_expend_hidden_content_tv.isVisible(mData?.hidden_contents_v2?.isNotEmpty() == true)
    }

    fun setUserAnswers(analysisBlankQaAnswer: AnalysisBlankQaAnswer?) {
        // A null answer means there is nothing to restore, so the view is left unchanged.
        if (analysisBlankQaAnswer == null) return
        analysis_sub_item_analysis_tv.setUserAnswer(analysisBlankQaAnswer.blank_qa_answers)
    }


}
