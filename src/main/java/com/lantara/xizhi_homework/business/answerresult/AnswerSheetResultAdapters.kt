/*
 * Two private binders do the work: bindQuestion fills one numbered result circle and sets its tap,
 * and bindTopic fills one topic row. Six factory functions pair each binder with a row layout and
 * one of the activity's lists, three for each screen with the same behaviour. The decorations
 * space out the circle grids and the topic list. Binding reads the homework id from the activity
 * every time, so an id that arrives after the adapter is built is still used.
 */
package com.lantara.xizhi_homework.business.answerresult

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.RecyclerViewCommonAdapter
import com.lantara.xizhi_course.bean.TopicAnswerBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity

/*
 * The lists of the answer sheet result screens (AnswerSheetResultActivity and
 * AnswerSheetResultV2Activity): wrong and other questions as numbered circles, and the topics of a
 * topic homework. Each adapter reads its activity's list, so the activity only changes the list and
 * calls notifyDataSetChanged.
 */

/**
 * One numbered circle: green for results 1 and 3 (3 also shows the analysed icon), red for 0 and 2.
 * A tap opens the homework's analysis at that question; index is the 1-based number in the whole
 * homework.
 */
private fun bindQuestion(itemView: View, index: Int, status: Int, homeworkId: String?) {
    val indexView = itemView.findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_other_question_index)
    indexView.text = index.toString()
    // Example: status 2 gives a red circle with no icon and status 3 a green one with the icon;
    // any status other than 1 or 3 is red.
    indexView.backgroundTintList = ColorStateList.valueOf(
        Color.parseColor(if (status == 1 || status == 3) "#6BC3A3" else "#FF7676")
    )
    itemView.findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_other_question_analysised_icon).visibility =
        if (status == 3) View.VISIBLE else View.GONE
    itemView.setOnClickListener {
        // index − 1 turns the 1-based number into the 0-based analysis index, e.g. circle 5 opens
        // question 4. Without a homework id the tap does nothing.
        homeworkId?.let { id -> HomeworkActivity.analysis(itemView.context, 0, index - 1, id) }
    }
}

/**
 * A topic's name and how many of its questions were answered right, e.g. "2/3"; a topic marked
 * for revision shows the revise tag.
 */
private fun bindTopic(itemView: View, topic: TopicAnswerBean) {
    itemView.findViewById<LaTeXView>(R.id.xizhi_hw_answer_sheet_result_topic_name).setLatex(topic.topic_names)
    // Example: results [1, 0, 3] give "2/3", and an empty list gives "0/0".
    val right = topic.result.count { it == 1 || it == 3 }
    itemView.findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_topic_result).text = "$right/${topic.result.size}"
    // revise is compared with true, so a null value hides the tag.
    itemView.findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_topic_revise).visibility =
        if (topic.revise == true) View.VISIBLE else View.GONE
}

/**
 * Capitalised like a class, but it is a plain function that builds a new adapter on each call.
 */
fun WrongQuestionAdapter(activity: AnswerSheetResultV2Activity) =
    RecyclerViewCommonAdapter(activity, R.layout.xizhi_hw_layout_answer_sheet_result_other_question_item,
        activity.mWrongQuestionData) { itemView, _, item ->
        bindQuestion(itemView, item.index, item.status, activity.mAnswerSheetData?.id)
    }

fun OtherQuestionAdapter(activity: AnswerSheetResultV2Activity) =
    RecyclerViewCommonAdapter(activity, R.layout.xizhi_hw_layout_answer_sheet_result_other_question_item,
        activity.mOtherQuestionData) { itemView, _, item ->
        bindQuestion(itemView, item.index, item.status, activity.mAnswerSheetData?.id)
    }

fun TopicAdapter(activity: AnswerSheetResultV2Activity) =
    RecyclerViewCommonAdapter(activity, R.layout.xizhi_hw_layout_answer_sheet_result_topic_item,
        activity.mTopicData) { itemView, _, item -> bindTopic(itemView, item) }

/**
 * Works the same as WrongQuestionAdapter, but for AnswerSheetResultActivity.
 */
fun createWrongQuestionAdapter(activity: AnswerSheetResultActivity) =
    RecyclerViewCommonAdapter(activity, R.layout.xizhi_hw_layout_answer_sheet_result_other_question_item,
        activity.mWrongQuestionData) { itemView, _, item ->
        bindQuestion(itemView, item.index, item.status, activity.mAnswerSheetData?.id)
    }

fun createOtherQuestionAdapter(activity: AnswerSheetResultActivity) =
    RecyclerViewCommonAdapter(activity, R.layout.xizhi_hw_layout_answer_sheet_result_other_question_item,
        activity.mOtherQuestionData) { itemView, _, item ->
        bindQuestion(itemView, item.index, item.status, activity.mAnswerSheetData?.id)
    }

fun createTopicAdapter(activity: AnswerSheetResultActivity) =
    RecyclerViewCommonAdapter(activity, R.layout.xizhi_hw_layout_answer_sheet_result_topic_item,
        activity.mTopicData) { itemView, _, item -> bindTopic(itemView, item) }

/**
 * Even gaps around the circles of a question grid: half the gap on every side of each circle.
 */
class WrongQuestionDecoration(recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    /**
     * 6 dp on every side of every circle gives 12 dp between neighbours and 6 dp at the list's
     * edges.
     */
    private val mHalfGap = DensityUtil.dp2px(recyclerView.context, 6f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(mHalfGap, mHalfGap, mHalfGap, mHalfGap)
    }
}

/**
 * Other names for the same decoration; they all space the circles in the same way.
 */
typealias OtherQuestionDecoration = WrongQuestionDecoration
typealias WrongQuestionItemDecoration = WrongQuestionDecoration
typealias OtherQuestionItemDecoration = WrongQuestionDecoration

/**
 * A gap below every topic row but the last.
 */
class TopicDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Example: 4 topics give last = 3, so rows 0 to 2 get the 10 dp gap and row 3 gets none. A
        // view not yet placed reports -1 and also gets none.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) DensityUtil.dp2px(parent.context, 10f) else 0)
    }
}

/**
 * Another name for TopicDecoration.
 */
typealias TopicItemDecoration = TopicDecoration
