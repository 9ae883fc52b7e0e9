/*
 * Renders one step of a question's analysis as a card and turns the user's taps and answers into
 * EventBus events. setData stores the item and then sets, in order, visibility by lock status, the
 * step index styling, the wrong-reason tag, and the content: pictures plus either a rebuilt list
 * of sub-question views (ANALYSIS) or a question-answer view (QA). The sub-question views are kept
 * in mAnalysisItemViewList so that each answer change can post the answers of all of them
 * together. Listeners read mData when they fire, so they always report the item bound last.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.utils.ImageLoader
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaAnswer
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaResult
import com.lantara.xizhi_course.business.questionteach.event.OnAnalysisBlankQuestionStateChangeEvent
import com.lantara.xizhi_course.business.questionteach.event.OnAnalysisPicClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnImportantMethodClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnImportantTopicClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnMethodClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnQaAnswersChangeEvent
import com.lantara.xizhi_course.business.questionteach.event.OnTopicClickEvent
import com.lantara.xizhi_course.business.questionteach.event.WrongReasonIconClickEvent
import com.lantara.xizhi_course.business.questionteach.view.QuestionAnswerView

import kotlinx.android.synthetic.main.xizhi_course_base_analysi_item_view.view.*

import org.greenrobot.eventbus.EventBus

class AnalysisBundleItemView(protected val mContext: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(mContext, attributeSet) {
    /**
     * Item from the last setData call; null until then, and read by the QA listener and by
     * getAllPics instead of a parameter.
     */
    protected var mData: AnalysisItemBean? = null

    init {
        LayoutInflater.from(mContext)
            .inflate(R.layout.xizhi_course_base_analysi_item_view, this, true)
        // Registered once here, not on each setData; the callbacks read mData when they fire, so a
        // rebind does not need a new listener.
        initQaView()
    }

    private fun initQaView() {
        analysis_item_qa.setListener(object : QuestionAnswerView.Listener {
            override fun onTopicClick(topicBean: TopicBean) {
                postEvent(OnImportantTopicClickEvent(topicBean, mData!!.thoughtId))
            }

            override fun onMethodClick(topicBean: TopicBean) {
                postEvent(OnImportantMethodClickEvent(topicBean, mData!!.thoughtId))
            }

            override fun onAnswerChange(answers: ArrayList<String>) {
                // Uses an empty id when no item has been bound yet.
                val thoughtId = mData?.thoughtId ?: ""
                postEvent(OnQaAnswersChangeEvent(thoughtId, answers))
            }

            override fun onFull(b: Boolean) {

            }
        })
    }

    fun setData(data: AnalysisItemBean) {
        // Must be assigned before updateContentUI, because getAllPics reads the pictures from
        // mData rather than from the data argument.
        mData = data
        this.changeViewVisibility(data)
        updateBgAndStepIndexUI(data)
        updateWrongReasonUI(data)
        updateContentUI(data)
    }

    private fun updateBgAndStepIndexUI(data: AnalysisItemBean) {
        analysis_item_index_tv.text =
            data.thoughtItemBean?.analysisData?.getFormatIndexString().toString()
        // Steps that are being taught show at full opacity; all others are dimmed to 0.4.
        analysis_item_index_tv.alpha = if (data.isTeaching) 1f else 0.4f
        val lightBg = isLightBg(data.type)
        analysis_item_root_content.setBackgroundResource(if (lightBg) R.drawable.xizhi_course_analysis_item_bg else R.drawable.xizhi_course_analysis_qa_item_bg)//背景
        // Light card: yellow text while teaching, dark navy otherwise; dark card: half-transparent
        // white whatever isTeaching is.
        analysis_item_index_tv.setTextColor(Color.parseColor(if (lightBg) if (data.isTeaching) "#FFFFC342" else "#FF1B1B4E" else "#80FFFFFF"))//文字颜色
        analysis_item_index_tv.setBackgroundResource(
            if (lightBg) R.drawable.xizhi_course_analysis_item_step_tv_bg else R.drawable.xizhi_course_analysis_item_step_tv_bg_dark
        )  //序号背景
    }

    /**
     * 明亮用户明亮背景还是深色背景
     */
    private fun isLightBg(type: AnalysisItemType?): Boolean {
        // Only ANALYSIS items get the light card; QA and a null type both fall to the dark style.
        return type == AnalysisItemType.ANALYSIS
    }

    private fun updateWrongReasonUI(data: AnalysisItemBean) {
        // A LOCKED item keeps the text, icon and click listener from the previous binding;
        // changeViewVisibility has already hidden this view, since it is shown only for UNLOCKED
        // ANALYSIS items.
        if (data.status == AnalysisItemStatus.LOCKED) return
        analysis_item_wrong_reason_tv.text = data.wrongReason?.getTagText()
        val drawable = if (data.wrongReason != null) {
            // Highlighted icon only when a wrong reason exists and has at least one tag; a null
            // reason or an empty tag list gets the normal icon.
            if (data.wrongReason?.tags?.isNotEmpty() == true) R.drawable.xizhi_course_icon_cuoyin_highlight else R.drawable.xizhi_icon_cuoyin_normal
        } else {
            R.drawable.xizhi_icon_cuoyin_normal
        }
        analysis_item_wrong_reason_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
        // Captures this binding's data, so the event carries the item shown when the listener was
        // set.
        analysis_item_wrong_reason_tv.setOnClickListener {
            postEvent(WrongReasonIconClickEvent(data))
        }
    }

    /**
     * 改变view的可见性
     */
    private fun changeViewVisibility(data: AnalysisItemBean) {
        // Only UNLOCKED shows the content; every other status shows the lock icon instead.
        val showContent = data.status == AnalysisItemStatus.UNLOCKED
        analysis_item_wrong_reason_tv.isVisible(
            data.type == AnalysisItemType.ANALYSIS && showContent
        )
        analysis_item_content.isVisible(showContent)
        analysis_item_lock_icon.isVisible(!showContent)
    }

    /**
     * Posts to the default EventBus; handling is left to whatever subscribers are registered
     * there.
     */
    fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    private fun updateContentUI(data: AnalysisItemBean) {
        // Pictures are refreshed for every item type, before the type-specific content.
        updatePicUI()
        // Hidden first so ANALYSIS or unknown types never show a QA view left from an earlier
        // binding; updateQaView shows it again.
        analysis_item_qa.gone()
        when (data.type) {
            AnalysisItemType.ANALYSIS -> updateAnalysisItemView(data)
            AnalysisItemType.QA -> updateQaView(data)
            else -> {}
        }
    }


    private fun updateQaView(data: AnalysisItemBean) {
        analysis_item_qa.visible()
        analysis_item_qa.setQaWrapper(data.qaWrapper)
    }

    private fun updatePicUI() {
        /*---------------更新图片ui------------------*/
        val allPics = getAllPics()
        // With 3 pictures the container and the extra-count text both show, the first picture is
        // loaded, and a tap posts all 3. With 1 picture the text stays hidden, and with none the
        // whole container is hidden.
        analysis_item_img_container.isVisible(allPics.size > 0)
        if (allPics.size > 0) {
            analysis_item_img_tv.isVisible(allPics.size > 1)
            analysis_item_img_container.setOnClickListener {
                postEvent(OnAnalysisPicClickEvent(allPics))
            }
            // Loads only the first picture, and requires its url to be non-null.
            ImageLoader.loaderImage(
                analysis_item_img_tv, analysis_item_img_iv, allPics[0].url!!
            )
        }
    }

    private fun getAllPics(): ArrayList<ImageData> {
        val arrayList = ArrayList<ImageData>()
        // Joins the image lists of every analysis in order, skipping null lists; a null
        // analysisList gives an empty list.
        mData?.analysisList?.forEach {
            it.image_list?.let { list -> arrayList.addAll(list) }
        }
        return arrayList
    }

    /**
     * 小问题item view
     */
    protected val mAnalysisItemViewList = ArrayList<SingleAnalysisItemView>()
    private fun updateAnalysisItemView(analysisItemBean: AnalysisItemBean) {
        val analysisList = analysisItemBean.analysisList
        // Sub-views are rebuilt on every bind; the container and mAnalysisItemViewList are cleared
        // together so their order stays the same.
        analysis_item_sub_item_container.removeAllViews()
        /*----更新提交结果----*/
        val analysisBlankQaResultMap =
            analysisItemBean.analysisBlankQaResultMap ?: HashMap<String, AnalysisBlankQaResult>()
        mAnalysisItemViewList.clear()
        analysisList?.forEachIndexed { index, analysis ->
            val subView = SingleAnalysisItemView(mContext)
            subView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            subView.setData(analysis)
            subView.mListener = object : SingleAnalysisItemView.Listener {
                override fun onMethodClick(method: TopicBean) {
                    method?.let { postEvent(OnMethodClickEvent(it)) }
                }

                override fun onTopicClick(topic: TopicBean) {
                    topic?.let { postEvent(OnTopicClickEvent(it, analysis, mData!!)) }
                }

                // Any single change reports the state of all sub-questions, not only the one that
                // changed.
                override fun onAnswerChange(answers: List<String>) {
                    postEvent(
                        OnAnalysisBlankQuestionStateChangeEvent(
                            isOneQuestionFinished(),
                            getUserAnalysisAnswers(),
                            analysisItemBean.thoughtId
                        )
                    )
                }
            }

            //====================设置回显答案============
            subView.setUserAnswers(analysisItemBean.userAnalysisAnswerMap?.get(analysis.id))
            /*--------------更新小问题的提交结果---------*/
            val result = analysisBlankQaResultMap[analysis.id]
            // The submitted result shows only when the flag is set and this sub-question has a
            // result. The pop-up goes only to index 0, and the flag is then cleared on the bean so
            // a later rebind does not show it again.
            if (analysisItemBean.showAnalysisBlankQaResult && result != null) {
                //显示提交结果
                subView.setResult(result, index == 0 && analysisItemBean.analysisBlankQaResultShowPop)
                analysisItemBean.analysisBlankQaResultShowPop = false
            }

            analysis_item_sub_item_container.addView(subView)
            mAnalysisItemViewList.add(subView)
        }


    }

    /**
     * 是否有一个问题填写/选择完毕
     */
    private fun isOneQuestionFinished(): Boolean {
        // Returns true at the first non-empty answer string in any sub-view; e.g. answers ["",
        // "x"] give true, while all-empty answers or no sub-views give false.
        mAnalysisItemViewList.forEach {
            it.getAnswer().forEach {
                if (it.isNotEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 获取平级问题的用户回答
     */
    private fun getUserAnalysisAnswers(): ArrayList<AnalysisBlankQaAnswer> {
        // One entry per sub-view in display order, keyed by the id of that sub-view's data, which
        // setData gave it when it was built.
        val arrayList = ArrayList<AnalysisBlankQaAnswer>()
        mAnalysisItemViewList.forEach {
            arrayList.add(AnalysisBlankQaAnswer(it.mData!!.id, it.getAnswer()))
        }
        return arrayList
    }

}
