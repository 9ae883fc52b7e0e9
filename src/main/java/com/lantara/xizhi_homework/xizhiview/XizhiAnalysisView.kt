/*
 * Shows a question's analysis as a list of thought cards. It flattens a list of AnalysisDto items
 * into thoughts with nested sub thoughts and steps, and switches between no-analysis, simple and
 * detail layouts. setAnalysisData fills the shared list mDetailResult, and the inner Adapter reads
 * it when it creates and binds rows. setAnalysisType changes which panels are visible. It also
 * decides whether rows are rebuilt as simple or detail thought views, so it should run after the
 * data and setters. Clicks on the three link texts are passed on to an AnalysisListener.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.bean.AnalysisDto
import com.lantara.xizhi_course.bean.AnalysisStepBean
import com.lantara.xizhi_course.bean.AnalysisThoughtBean
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag
import com.lantara.xizhi_homework.R

class XizhiAnalysisView @JvmOverloads
public constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Marks Int parameters that take one of the three analysis constants below.
         */
        @Retention(AnnotationRetention.RUNTIME)
        public annotation class AnalysisType

        public const val NO_ANALYSIS: Int = 0
        public const val SIMPLE_ANALYSIS: Int = 1
        public const val DETAIL_ANALYSIS: Int = 2
    }

    // Root of the inflated layout. All child lookups go through it.
    private val mView: View
    // Starts at DETAIL_ANALYSIS, so a first setAnalysisType(DETAIL_ANALYSIS) counts as no change
    // and only notifies the adapter.
    private var mAnalysisType: Int = DETAIL_ANALYSIS
    // Replaced by a new instance whenever the analysis type changes, so rows of the old view class
    // are not reused.
    private var mAdapter: Adapter = Adapter()
    private var mAnalysisRecordId: String? = ""
    // Stored by reference and handed to each row view when it is created or bound. Replacing it
    // does not refresh rows already on screen.
    private var mWrongReasonTags: ArrayList<WrongReasonTag> = ArrayList()
    private var mQuestionHistoryId: String = ""

    // Plain holder. The row's thought view is its itemView, and binding works on that view
    // directly.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Top-level thoughts in input order. Each one holds its own steps or sub thoughts, and its
    // index is the adapter position.
    private var mDetailResult: ArrayList<AnalysisThoughtBean> = ArrayList()

    // Stays null until setAnalysisListener is called, and clicks before that do nothing.
    private var mListener: AnalysisListener? = null

    init {
        // Attaches the layout to this view. Visibility is not set here, so the panels keep their
        // XML state until setAnalysisType runs.
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_layout_analysis_view, this, true)
        mView.findViewById<RecyclerView>(R.id.xizhi_hw_analysis_view_analysis_content).apply {
            setAdapter(mAdapter)
        }
        mView.findViewById<TextView>(R.id.xizhi_hw_analysis_goto_simple_analysis).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                mListener?.gotoSimpleAnalysis()
            }
        })
        mView.findViewById<TextView>(R.id.xizhi_hw_analysis_goto_course).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                mListener?.gotoCourse()
            }
        })
        // The locked-state button and the course button above both forward to gotoCourse.
        mView.findViewById<TextView>(R.id.xizhi_hw_analysis_lock_goto_course).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                mListener?.gotoCourse()
            }
        })
    }

    public fun setWrongReasonTags(tags: ArrayList<WrongReasonTag>) {
        mWrongReasonTags = tags
    }

    public fun setAnalysisRecordId(analysisRecordId: String?) {
        mAnalysisRecordId = analysisRecordId
    }

    // diff is computed before the field is overwritten, so refreshView can tell a real type switch
    // from a repeat call.
    public fun setAnalysisType(@AnalysisType analysisType: Int) {
        var diff: Boolean = mAnalysisType != analysisType
        mAnalysisType = analysisType
        refreshView(diff)
    }

    public fun setAnalysisListener(analysisListener: AnalysisListener) {
        mListener = analysisListener
    }

    // Only the three known constants change visibility. Any other value skips the when and only
    // rebuilds or notifies the adapter.
    private fun refreshView(diff: Boolean) {
        when(mAnalysisType) {
            // The simple-analysis top tip is not touched here, so it keeps whatever visibility an
            // earlier mode left.
            NO_ANALYSIS -> {
                mView.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_no_analysis).apply {
                    visibility = VISIBLE
                }
                mView.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_analysis_content_layout).apply {
                    visibility = GONE
                }
                mView.findViewById<TextView>(R.id.xizhi_hw_analysis_view_simple_analysis_tip_text).apply {
                    visibility = GONE
                }
            }
            SIMPLE_ANALYSIS -> {
                mView.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_no_analysis).apply {
                    visibility = GONE
                }
                mView.findViewById<RelativeLayout>(R.id.xizhi_hw_analysis_view_simple_analysis_top_tip).apply {
                    visibility = VISIBLE
                }
                mView.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_analysis_content_layout).apply {
                    visibility = VISIBLE
                }
                mView.findViewById<TextView>(R.id.xizhi_hw_analysis_view_analysis_tag).apply {
                    val drawable: Drawable =
                        context.resources.getDrawable(R.drawable.xizhi_hw_analysis_icon_yellow, null)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setText("解析")
                }
                // The character at index 2 is a placeholder that the image span below covers, so
                // the icon sits inside the sentence.
                val submitResultStr: SpannableStringBuilder =
                    SpannableStringBuilder("点击?去听对应步骤的详细讲解，还能帮你定位错因哦~")
                val icon: Drawable = context.resources.getDrawable(R.mipmap.xizhi_app_analysis_simple_tip_icon, null)
                // An ImageSpan draws its drawable at its bounds, so without explicit bounds the
                // icon would have zero size.
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val imgSpan: XizhiLateXTextView.VerticalCenterImageSpan = XizhiLateXTextView.VerticalCenterImageSpan(icon);
                // Span 2..3 covers exactly one character. EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge out of the span.
                submitResultStr.setSpan(imgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mView.findViewById<TextView>(R.id.xizhi_hw_analysis_view_simple_analysis_tip_text).apply {
                    visibility = VISIBLE
                    setText(submitResultStr)
                }
            }
            DETAIL_ANALYSIS -> {
                mView.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_no_analysis).apply {
                    visibility = GONE
                }
                mView.findViewById<RelativeLayout>(R.id.xizhi_hw_analysis_view_simple_analysis_top_tip).apply {
                    visibility = GONE
                }
                mView.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_analysis_content_layout).apply {
                    visibility = VISIBLE
                }
                mView.findViewById<TextView>(R.id.xizhi_hw_analysis_view_simple_analysis_tip_text).apply {
                    visibility = GONE
                }
                mView.findViewById<TextView>(R.id.xizhi_hw_analysis_view_analysis_tag).apply {
                    val drawable: Drawable =
                        context.resources.getDrawable(R.drawable.xizhi_hw_analysis_icon_green, null)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setText("详细解析")
                }
            }
        }
        // A new adapter makes the RecyclerView drop its old holders, so onCreateViewHolder runs
        // again and picks the view class for the new type. An unchanged type only rebinds the
        // existing rows.
        if (diff) {
            mAdapter = Adapter()
            mView.findViewById<RecyclerView>(R.id.xizhi_hw_analysis_view_analysis_content).apply {
                setAdapter(mAdapter)
            }
        } else {
            mAdapter.notifyDataSetChanged()
        }
    }

    // Level 1 items start a new thought, type 0 items add a sub thought, all others add a step
    // to the latest thought (or to its latest sub thought, if it has any).
    public fun setAnalysisData(question_history_id: String, data: ArrayList<AnalysisDto>?) {
        // The list is rebuilt in place and the adapter is not notified here. The new rows reach
        // the screen on the next refreshView, which setAnalysisType triggers.
        mDetailResult.clear()
        mQuestionHistoryId = question_history_id
        fun addDetail(analysisDto: AnalysisDto) {
            mDetailResult.add(
                AnalysisThoughtBean(
                    analysisDto.id,
                    analysisDto.simple_descriptions,
                    analysisDto.note,
                    analysisDto.topic,
                    analysisDto.method,
                    analysisDto.father
                )
            )
        }

        fun addSubThought(analysisDto: AnalysisDto) {
            // last() throws if no level 1 item came first, so the input must open with a new
            // thought.
            var lastDetailThought = mDetailResult.last()
            // The parent's reason is cleared even when the item is not added as a sub thought.
            lastDetailThought.reason = null
            // Items without sequence only clear the reason. If subThought is null, nothing is
            // added.
            if (analysisDto.isWith_sequence) {
                lastDetailThought.subThought?.add(
                    AnalysisThoughtBean(
                        analysisDto.id,
                        analysisDto.simple_descriptions,
                        analysisDto.note,
                        analysisDto.topic,
                        analysisDto.method,
                        analysisDto.father
                    )
                )
            }
        }

        fun addStep(analysisDto: AnalysisDto) {
            // Steps go to the thought itself only while it has no sub thoughts. After the first
            // sub thought, every later step goes to the newest sub thought.
            if (mDetailResult.last().subThought.isNullOrEmpty()) {
                mDetailResult.last().steps?.add(
                    AnalysisStepBean(
                        analysisDto.texts, analysisDto.image_list as ArrayList<ImageData>, analysisDto.hidden_contents_v2, analysisDto.topic
                    )
                )
            } else {
                mDetailResult.last().subThought?.last()?.steps?.add(
                    AnalysisStepBean(
                        analysisDto.texts, analysisDto.image_list as ArrayList<ImageData>, analysisDto.hidden_contents_v2, analysisDto.topic
                    )
                )
            }
        }
        // Checks run in order, so a level 1 item becomes a new thought even when its type is 0.
        // Example: [level 1 A, type 0 sequenced B, step C, level 1 D, step E] gives A with sub
        // thought B holding step C, and D holding step E. A null list leaves the view empty.
        data?.forEach { it ->
            when {
                it.level == 1 -> addDetail(it)
                it.type == 0 -> addSubThought(it)
                else -> addStep(it)
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The class is chosen from the type at creation time, which is why refreshView
            // replaces the adapter when the type changes.
            var view: XizhiAnalysisBaseThoughtView =
                if (mAnalysisType == SIMPLE_ANALYSIS) {
                    XizhiAnalysisSimpleThoughtView(context);
                } else {
                    XizhiAnalysisDetailThoughtView(context);
                }
            // Full width, so each thought card spans the list.
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            view.setLayoutParams(layoutParams)
            // These values are set when a holder is created and again on each bind, so setters
            // called afterwards reach reused holders too.
            view.setQuestionHistoryId(mQuestionHistoryId)
            view.setWrongReasonTags(mWrongReasonTags)
            view.setAnalysisRecordId(mAnalysisRecordId)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Counts only top-level thoughts. Sub thoughts and steps are drawn inside each row's
            // view.
            return mDetailResult.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val view = holder.itemView
            val item: AnalysisThoughtBean = mDetailResult[position]
            (view as XizhiAnalysisBaseThoughtView).setQuestionHistoryId(mQuestionHistoryId)
            view.setWrongReasonTags(mWrongReasonTags)
            view.setAnalysisRecordId(mAnalysisRecordId)
            // Passes first and last flags. With three thoughts, position 0 gets (true, false) and
            // position 2 gets (false, true). A single thought gets (true, true).
            view.setData(item, position == 0, position == itemCount - 1)
        }
    }

    // Callbacks for the link texts wired up in init. Both course buttons share gotoCourse.
    interface AnalysisListener {
        public fun gotoSimpleAnalysis()
        public fun gotoCourse()
    }
}
