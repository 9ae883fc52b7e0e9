/*
 * Fills a RecyclerView from a nullable list of question history beans, and a null list simply
 * shows zero rows. Each row gets a stage label chosen from the bean's source, a correct or wrong
 * icon from its result, and its stem text rendered as LaTeX. A tap opens QuestionReviewActivity
 * for that question's id and then notifies the optional listener.
 */
package com.lantara.xizhi_course.business.courseexercis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.result.InteractInfoQuestionHistoryBean
import com.lantara.xizhi_course.business.constants.INTERACT_STEP_CONSOLIDATE_EXERCISE
import com.lantara.xizhi_course.business.constants.INTERACT_STEP_QUESTION_REVIEW
import com.lantara.xizhi_course.business.constants.INTERACT_STEP_QUESTION_TEACH
import com.lantara.xizhi_course.business.constants.INTERACT_STEP_SIMILAR_EXERCISE
import com.lantara.xizhi_course.business.coursesummarises.QuestionReviewActivity
import com.lantara.xizhi_course.listeners.InteractExerciseListItemClickListener

/**
 * 互动练习历史列表适配器
 */
class InteractExerciseHistoryAdapter : RecyclerView.Adapter<InteractExerciseHistoryViewHolder> {

    private var mContext: Context
    /**
     * The list is stored as passed, so later changes to it are shown only after the usual adapter
     * notify calls.
     */
    private var mData: ArrayList<InteractInfoQuestionHistoryBean>?
    private var mListener : InteractExerciseListItemClickListener ?= null

    constructor(context: Context,exercise_list: ArrayList<InteractInfoQuestionHistoryBean>?,listener: InteractExerciseListItemClickListener?) {
        mContext = context
        mData = exercise_list
        mListener = listener

    }
    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractExerciseHistoryViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.xizhi_course_view_interact_exercise_history_list_item, null, false)
        return InteractExerciseHistoryViewHolder(view)
    }


    /**
     * The divider is hidden on the last row only: with 5 items, position 4 gets INVISIBLE, which
     * keeps its space, while positions 0 to 3 stay VISIBLE.
     */
    override fun onBindViewHolder(viewholder: InteractExerciseHistoryViewHolder, position: Int) {
        // 最后一项不显示分割线
        if (position == (mData?.size ?: 0) - 1) {
            viewholder.courseExerciseListDivider.visibility = View.INVISIBLE
        } else {
            viewholder.courseExerciseListDivider.visibility = View.VISIBLE
        }
        val bean: InteractInfoQuestionHistoryBean? = mData?.get(position)

        val questionBean: InteractInfoQuestionHistoryBean? = bean
        // Only four sources have their own label. A null bean, a null source or any other value,
        // such as more_exercise or application_case, shows "加练".
        viewholder.courseExerciseListType.text = when (bean?.source) {
            INTERACT_STEP_QUESTION_REVIEW -> "典题回顾"
            INTERACT_STEP_QUESTION_TEACH -> "例题精讲"
            INTERACT_STEP_SIMILAR_EXERCISE -> "相似练习"
            INTERACT_STEP_CONSOLIDATE_EXERCISE -> "巩固练习"
            else -> "加练"
        }

        // Only a result of exactly true shows the correct icon, and false or null shows the wrong
        // one.
        viewholder.courseExerciseListStatus.background = ResourceUtils.getDrawable(if (bean?.result == true)
            R.drawable.xizhi_course_icon_interact_exercise_history_list_status_correct
        else
            R.drawable.xizhi_course_icon_interact_exercise_history_list_status_wrong)

        viewholder.courseExerciseListTitle.setLatex(bean?.stem?.texts)


        // Container and title set the same handler, so a tap on either opens the review at index 0
        // with a one-element id list and then calls the listener.
        viewholder.courseExerciseListContainer.setOnClickListener {
            QuestionReviewActivity.launch(0,listOf(questionBean?.id) as List<String>);
            mListener?.onInteractExerciseListItemClick()
        }

        viewholder.courseExerciseListTitle.setOnClickListener {
            QuestionReviewActivity.launch(0,listOf(questionBean?.id) as List<String>);
            mListener?.onInteractExerciseListItemClick()
        }

    }


}
