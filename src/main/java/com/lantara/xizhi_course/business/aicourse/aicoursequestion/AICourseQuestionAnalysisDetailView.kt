/*
 * Shows a question's analysis panel in one of three modes (none, simple or detailed), hands button
 * taps to a listener, and turns a flat list of AnalysisDto records into a tree of thoughts,
 * sub-thoughts and steps. A caller sets the mode with setAnalysisType, which stores it and has
 * refreshView set section visibility, icon and title. The tree is built separately by
 * setAnalysisData into mDetailResult. refreshView is not called from init, so until the first
 * setAnalysisType call the sections keep the visibility set in the layout.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.AnalysisDto
import com.lantara.xizhi_course.bean.AnalysisStepBean
import com.lantara.xizhi_course.bean.AnalysisThoughtBean
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag

class AICourseQuestionAnalysisDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * With a parent and attachToRoot true, inflate returns that parent, so mView is this view and
     * findViewById on it searches the inflated children.
     */
    private val mView = LayoutInflater.from(context).inflate(
        R.layout.xizhi_course_layout_aicourse_question_analysis_detail,
        this,
        true
    )
    /**
     * Starts as DETAIL_ANALYSIS, so a first setAnalysisType(DETAIL_ANALYSIS) counts as no change,
     * while any other first value counts as a change.
     */
    private var mAnalysisType: Int = DETAIL_ANALYSIS //解析类型

    private var mListener: AnalysisListener? = null

    private var mAnalysisRecordId: String? = ""//解析记录id
    private var mWrongReasonTags: ArrayList<WrongReasonTag> = ArrayList()

    private var mQuestionHistoryId = ""
    /**
     * Top-level thoughts produced by setAnalysisData; it is cleared and rebuilt on every call, so
     * earlier results do not survive.
     */
    private var mDetailResult = ArrayList<AnalysisThoughtBean>()

    companion object {
        const val NO_ANALYSIS = 0//无解析
        const val SIMPLE_ANALYSIS = 1//简单解析
        const val DETAIL_ANALYSIS = 2//详细解析

        // Marks setAnalysisType's parameter; refreshView only reacts to the three constants above.
        @Retention(AnnotationRetention.RUNTIME)
        annotation class AnalysisType
    }


    /**
     * Both course buttons, the normal one and the locked one, call gotoCourse, and the simple
     * button calls gotoSimpleAnalysis; with no listener set, taps do nothing.
     */
    init {
        val analysisContentRv = mView.findViewById<RecyclerView>(R.id.aicourse_question_analysis_detail_analysis_content)
        val simpleTv = mView.findViewById<TextView>(R.id.aicourse_question_analysis_detail_goto_simple_analysis)
        simpleTv.setOnClickListener {
            //简单解析
            mListener?.gotoSimpleAnalysis()
        }

        val gotoCourseTv = mView.findViewById<TextView>(R.id.aicourse_question_analysis_detail_goto_course)
        gotoCourseTv.setOnClickListener {
            //去课程页
            mListener?.gotoCourse()
        }

        val lockGotoCourseTv = mView.findViewById<TextView>(R.id.aicourse_question_analysis_detail_lock_goto_course)
        lockGotoCourseTv.setOnClickListener {
            //去课程页
            mListener?.gotoCourse()
        }

    }

    /**
     * 设置纠错原因标签
     *
     *
     * @param tags
     */
    fun setWrongReasonTags(tags: ArrayList<WrongReasonTag>) {
        this.mWrongReasonTags = tags
    }


    fun setAnalysisRecordId(analysisRecordId: String?) {
        this.mAnalysisRecordId = analysisRecordId
    }


    /**
     * 设置解析类型
     *
     * @param analysisType
     */
    fun setAnalysisType(@AnalysisType analysisType: Int) {
        // The old type is saved before it is overwritten so that refreshView can be told whether
        // the mode changed, e.g. DETAIL then SIMPLE gives true, SIMPLE then SIMPLE gives false;
        // the views are refreshed in both cases.
        val lastAnalysisType = this.mAnalysisType
        this.mAnalysisType = analysisType
        refreshView(lastAnalysisType != analysisType)
    }

    fun setAnalysisListener(analysisListener: AnalysisListener) {
        mListener = analysisListener
    }

    private fun refreshView(showAnimation: Boolean) {
        val view = mView
        // Any value other than the three constants matches no branch and leaves every view as it
        // was.
        when (this.mAnalysisType) {
            // This branch does not touch the simple top tip, so that tip keeps whatever visibility
            // an earlier mode gave it.
            NO_ANALYSIS -> {
                view.findViewById<LinearLayout>(R.id.aicourse_question_analysis_detail_no_analysis).visibility = VISIBLE
                view.findViewById<LinearLayout>(R.id.aicourse_question_analysis_detail_analysis_content_layout).visibility = GONE
                view.findViewById<TextView>(R.id.aicourse_question_analysis_detail_simple_analysis_tip_text).visibility = GONE
            }

            SIMPLE_ANALYSIS -> {
                view.findViewById<LinearLayout>(R.id.aicourse_question_analysis_detail_no_analysis).visibility = GONE
                view.findViewById<RelativeLayout>(R.id.aicourse_question_analysis_detail_simple_analysis_top_tip).visibility = VISIBLE
                view.findViewById<LinearLayout>(R.id.aicourse_question_analysis_detail_analysis_content_layout).visibility = VISIBLE
                val analysisTitleTv = view.findViewById<TextView>(R.id.aicourse_question_analysis_detail_analysis_tag)
                analysisTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_icon_yellow),
                    null,
                    null,
                    null
                )
                analysisTitleTv.text = "解析"

                val simpleAnalysisTipTv = view.findViewById<TextView>(R.id.aicourse_question_analysis_detail_simple_analysis_tip_text)
                simpleAnalysisTipTv.visibility = VISIBLE
                // The '?' at index 2 marks where the icon goes; if this text changes, the span
                // indices below must still point at that character.
                val tipText = "点击?去听对应步骤的详细讲解，还能帮你定位错因哦~"
                val ssb = SpannableStringBuilder(tipText)

                val drawable = ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_analysis_simple_tip_icon)
                // The image span draws using the drawable's bounds, so they are set to the
                // intrinsic size first, or the icon would be drawn with the bounds it already has.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // The range 2 to 3 with exclusive ends covers only the '?' character, so the icon
                // replaces it in the shown text.
                ssb.setSpan(
                    XizhiLateXTextView.VerticalCenterImageSpan(drawable),
                    2,
                    3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                simpleAnalysisTipTv.text = ssb
            }

            DETAIL_ANALYSIS -> {

                view.findViewById<LinearLayout>(R.id.aicourse_question_analysis_detail_no_analysis).visibility = GONE

                view.findViewById<RelativeLayout>(R.id.aicourse_question_analysis_detail_simple_analysis_top_tip).visibility = GONE

                view.findViewById<LinearLayout>(R.id.aicourse_question_analysis_detail_analysis_content_layout).visibility = VISIBLE

                view.findViewById<TextView>(R.id.aicourse_question_analysis_detail_simple_analysis_tip_text).visibility = GONE

                val analysisTitleTv = view.findViewById<TextView>(R.id.aicourse_question_analysis_detail_analysis_tag)
                analysisTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_icon_green),
                    null,
                    null,
                    null
                )
                analysisTitleTv.text = "详细解析"
            }
        }
    }


    /**
     * Builds the tree from the records in list order. Null data leaves an empty result. The first
     * record must be level 1, because the nested helpers call last() on mDetailResult, which
     * throws on an empty list.
     */
    fun setAnalysisData(question_history_id: String, data: ArrayList<AnalysisDto>?) {
        mDetailResult.clear()
        mQuestionHistoryId = question_history_id

        fun addMainThought(dto: AnalysisDto) {
            //添加主思路
            mDetailResult.add(
                AnalysisThoughtBean(
                    id = dto.id,
                    title = dto.simple_descriptions,
                    reason = dto.note,
                    topicBean = dto.topic,
                    method = dto.method,
                    father = dto.father
                )
            )

        }

        fun addSubThought(dto: AnalysisDto) {

            // Any sub-thought record clears the parent's reason, even when isWith_sequence is
            // false and nothing is added to the parent.
            val bean = mDetailResult.last()
            bean.reason = null

            if (dto.isWith_sequence) {

                // A sub-thought is attached only when the record is sequenced and the parent's
                // subThought list exists.
                bean.subThought?.add(
                    AnalysisThoughtBean(
                        id = dto.id,
                        title = dto.simple_descriptions,
                        reason = dto.note,
                        topicBean = dto.topic,
                        method = dto.method,
                        father = dto.father
                    )
                )
            }
        }

        // A step goes to the deepest current node. For the records [level 1 A, sequenced B, step
        // s1], s1 ends up under B; for [level 1 A, step s1], s1 goes to A's own steps.
        fun addStep(dto: AnalysisDto) {
            //有子思路时，步骤加到最后一个子思路下
            if (!mDetailResult.last().subThought.isNullOrEmpty()) {
                mDetailResult.last().subThought?.last()?.steps?.add(
                    AnalysisStepBean(
                        dto.texts,
                        dto.image_list as ArrayList<ImageData>,
                        dto.hidden_contents_v2,
                        dto.topic
                    )
                )
            } else {
                mDetailResult.last().steps?.add(
                    AnalysisStepBean(
                        dto.texts,
                        dto.image_list as ArrayList<ImageData>,
                        dto.hidden_contents_v2,
                        dto.topic
                    )
                )
            }
        }

        // Level 1 always starts a new main thought. At any other level, type 0 means a sub-thought
        // and any other type means a step, and both attach to the most recent main thought.
        data?.forEach {

            if (it.level == 1) {
                addMainThought(it)
            } else {
                if (it.type == 0) {
                    addSubThought(it)
                } else {
                    addStep(it)
                }
            }
        }

    }

    /**
     * 解析监听
     */
    interface AnalysisListener {
        /**
         * 跳转到课程详情
         *
         */
        fun gotoCourse()

        /**
         * 切换到简易解析
         *
         */
        fun gotoSimpleAnalysis()

    }
}
