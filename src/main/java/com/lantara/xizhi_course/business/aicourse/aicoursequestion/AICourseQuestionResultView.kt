/*
 * Fills the AI-course result screen from one of two result beans, chosen by type. Both paths share
 * one flow: work out a correct ratio, show it as a percentage on the ring and its label, fill the
 * right, wrong and time counters, then attach a fresh adapter and LinearLayoutManager to the
 * shared RecyclerView. A single spacing decoration is added on the first call and kept for later
 * calls.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.homework.QuestionHistoryData
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.NumberUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.AnswerSheetData
import com.lantara.xizhi_course.bean.TopicAnswerResultData
import com.lantara.xizhi_ui_lib.XiZhiRingProgressBar

import java.util.ArrayList

class AICourseQuestionResultView(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_course_layout_view_aicourse_question_result, this, true)
    }

    /**
     * Replaced on each call of the non-zero type branch; holds the adapter currently shown for
     * pattern results.
     */
    private var mPatternAdapter: AICoursePatternQuestionResultAdapter? = null
    /**
     * Replaced on each call of the type 0 branch; holds the adapter currently shown for topic
     * results.
     */
    private var mTopicAdapter: AICourseTopicQuestionResultAdapter? = null

    /**
     * 设置做题结果
     */
    fun setQuestionResultData(
        type: Int?,
        homeworkId: String?,
        topicResultBean: TopicAnswerResultData?,
        patternResultBean: AnswerSheetData?
    ) {
        // A null type also goes to this branch, since only exactly 0 selects the topic path.
        if (type != 0) {
            // Ratio of self-corrected answers to history entries; with 7 of 10 this gives 0.7,
            // shown as 70. A missing list divides by 1.
            val ringProgress = (patternResultBean?.self_correct_num ?: 0).toFloat() / (patternResultBean?.question_history_list?.size
                ?: 1)
            findViewById<XiZhiRingProgressBar>(R.id.aicourse_question_fragment_result_ring_progressbar).setProgress(
                NumberUtil.formatRoundInteger(ringProgress * 100)
            )
            findViewById<TextView>(R.id.aicourse_question_fragment_result_ring_progressbar_text).text =
                NumberUtil.formatRoundInteger(ringProgress * 100).toString()

            findViewById<TextView>(R.id.aicourse_question_fragment_question_right_count).text =
                patternResultBean?.self_correct_num.toString() + "题"
            // Wrong count is history size minus correct count, so 10 entries with 7 correct shows
            // "3题".
            findViewById<TextView>(R.id.aicourse_question_fragment_question_wrong_count).text =
                ((patternResultBean?.question_history_list?.size
                    ?: 0) - (patternResultBean?.self_correct_num ?: 0)).toString() + "题"
            findViewById<TextView>(R.id.aicourse_question_fragment_question_time_count).text =
                TimeUtil.secondsToFEN_MIAO(patternResultBean?.do_homework_duration ?: 0)

            // Copies the history into a new ArrayList for the adapter; a null bean or list yields
            // an empty list.
            val list = ArrayList<QuestionHistoryData>()
            patternResultBean?.question_history_list?.forEach { question_history ->
                list.add(question_history)
            }

            mPatternAdapter =
                AICoursePatternQuestionResultAdapter(context, homeworkId, list)
            findViewById<RecyclerView>(R.id.aicourse_question_fragment_result_question_recyclerview).adapter =
                mPatternAdapter
            findViewById<RecyclerView>(R.id.aicourse_question_fragment_result_question_recyclerview).layoutManager =
                LinearLayoutManager(context)

        } else {
            // Same ratio built from correct_num over total_num, with 1 as the divisor when
            // total_num is null.
            val ringProgress = (topicResultBean?.correct_num ?: 0).toFloat() / (topicResultBean?.total_num
                ?: 1)
            findViewById<XiZhiRingProgressBar>(R.id.aicourse_question_fragment_result_ring_progressbar).setProgress(
                NumberUtil.formatRoundInteger(ringProgress * 100)
            )
            findViewById<TextView>(R.id.aicourse_question_fragment_result_ring_progressbar_text).text =
                NumberUtil.formatRoundInteger(ringProgress * 100).toString()

            findViewById<TextView>(R.id.aicourse_question_fragment_question_right_count).text =
                topicResultBean?.correct_num.toString() + "题"
            // Wrong count is total minus correct; with 20 total and 15 correct this shows "5题".
            findViewById<TextView>(R.id.aicourse_question_fragment_question_wrong_count).text =
                ((topicResultBean?.total_num ?: 0) - (topicResultBean?.correct_num
                    ?: 0)).toString() + "题"
            findViewById<TextView>(R.id.aicourse_question_fragment_question_time_count).text =
                TimeUtil.secondsToFEN_MIAO(topicResultBean?.do_homework_duration ?: 0)
            // Unlike the pattern branch, the topic list is passed as-is and may be null.
            mTopicAdapter =
                AICourseTopicQuestionResultAdapter(context, homeworkId, topicResultBean?.topic_list)
            findViewById<RecyclerView>(R.id.aicourse_question_fragment_result_question_recyclerview).adapter =
                mTopicAdapter
            findViewById<RecyclerView>(R.id.aicourse_question_fragment_result_question_recyclerview).layoutManager =
                LinearLayoutManager(context)

        }

        // Adds the decoration only once so repeated calls don't stack offsets on the same
        // RecyclerView.
        if (findViewById<RecyclerView>(R.id.aicourse_question_fragment_result_question_recyclerview).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.aicourse_question_fragment_result_question_recyclerview).addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    // The anonymous decoration captures topicResultBean from the call that created
                    // it, and later calls keep that same object.
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Top margin only for the first item
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top = DensityUtil.dp2px(16f)
                        }
                        // Gives a 16dp bottom when the position equals the topic list size, and
                        // 8dp otherwise. A null bean or list compares against -1.
                        if (parent.getChildAdapterPosition(view) == (topicResultBean?.topic_list?.size
                                ?: -1)
                        ) {
                            outRect.bottom = DensityUtil.dp2px(16f)
                        } else {
                            outRect.bottom = DensityUtil.dp2px(8f)
                        }
                    }
                })
        }


    }
}
