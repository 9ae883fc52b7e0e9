/*
 * Shows a course's steps as list rows, each titled by its step type and styled by its status of
 * finished, unlock or lock. setData copies the steps in and redraws every row, and
 * onBindViewHolder picks each row's icon, lock mark, indicator, text color and background and
 * wires its tap. Taps on locked rows do nothing, and finished question-review and example rows
 * open the review screen. Every other tap goes to the listener given at construction.
 */
package com.lantara.xizhi_course.business.interacthome

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.CourseDirectoryStepBean
import com.lantara.xizhi_course.business.coursesummarises.QuestionReviewActivity

/**
 * Holds the context used to inflate rows and look up titles, and the listener that receives the
 * taps not handled here.
 */
class InteractHomeStepAdapter(
    private val mContext: Context,
    private var mListener: CourseDirectoryStepListener
) : RecyclerView.Adapter<InteractHomeStepViewHolder>() {
    /**
     * The adapter's own list; it is only filled through setData, so changes to a caller's list
     * after that call are not seen.
     */
    private var mData = ArrayList<CourseDirectoryStepBean>()

    /**
     * Clears and then adds, so an empty list leaves no rows; the whole list is redrawn rather than
     * just the changed rows.
     */
    fun setData(data: ArrayList<CourseDirectoryStepBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InteractHomeStepViewHolder {
        // Every row comes from the same step item layout, whatever the view type.
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.xizhi_course_layout_view_interact_home_step_item, null, false
        )
        return InteractHomeStepViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(
        viewholder: InteractHomeStepViewHolder,
        position: Int
    ) {
        // The title depends only on type; formatType supplies a fallback label for unknown types.
        viewholder.stepItemTitle.text = formatType(mData[position].type)
        // A non-null resId on the step sets the icon; otherwise the type picks one of three icon
        // families: book for finished_question and concept_instruction, msg for example_question
        // and application_case, and pen for all others. The plain icon is used for unlock and the
        // un variant for finished or lock. For example, status finished, type pattern_exercise and
        // a null resId give the unpen icon. Any other status, including null, sets none of these
        // views, so a recycled holder keeps what its last bind gave it.
        when (mData[position].status) {
            "finished" -> {
                if (mData[position].type == "finished_question" || mData[position].type == "concept_instruction") {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_unbook)

                } else if (mData[position].type == "example_question" || mData[position].type == "application_case") {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_unmsg)

                } else {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_unpen)

                }

                // Finished rows match unlocked ones in lock, title color and opacity, but they
                // hide the indicator and use the unusable background.
                viewholder.stepItemLock.visibility = View.GONE
                viewholder.stepItemTitle.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
                viewholder.stepItemtype.alpha = 1.0f
                viewholder.stepItemIndicator.visibility = View.INVISIBLE
                viewholder.stepItemContent.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_interact_home_step_item_unusable_bg)
            }
            "unlock" -> {
                if (mData[position].type == "finished_question" || mData[position].type == "concept_instruction") {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_book)
                } else if (mData[position].type == "example_question" || mData[position].type == "application_case") {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_msg)
                } else {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_pen)
                }
                // Only unlocked rows show the indicator and the usable background.
                viewholder.stepItemLock.visibility = View.GONE
                viewholder.stepItemTitle.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
                viewholder.stepItemtype.alpha = 1.0f
                viewholder.stepItemIndicator.visibility = View.VISIBLE
                viewholder.stepItemContent.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_interact_home_step_item_usable_bg)
            }
            "lock" -> {
                if (mData[position].type == "finished_question" || mData[position].type == "concept_instruction") {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_unbook)

                } else if (mData[position].type == "example_question" || mData[position].type == "application_case") {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_unmsg)

                } else {
                    viewholder.stepItemtype.background =
                        ResourceUtils.getDrawable(mData[position].resId ?: R.drawable.xizhi_course_icon_interact_home_step_item_type_unpen)
                }
                // Locked rows show the lock, fade the icon to half opacity and use the
                // xizhi_40_3B4664 title color.
                viewholder.stepItemLock.visibility = View.VISIBLE
                viewholder.stepItemTitle.setTextColor(ResourceUtils.getColor(R.color.xizhi_40_3B4664))
                viewholder.stepItemtype.alpha = 0.5f
                viewholder.stepItemIndicator.visibility = View.INVISIBLE
                viewholder.stepItemContent.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_interact_home_step_item_unusable_bg)
            }
        }

        // When tapped, the handler reads mData at the bound position, so it sees the step's status
        // and type as they are at that moment.
        viewholder.stepItemContent.setOnClickListener {
            if (TextUtils.equals(mData[position].status, "lock")) {
                return@setOnClickListener
            }
            // An unlocked finished_question or example_question row, or a finished row of any
            // other type, falls through to the listener instead.
            if (TextUtils.equals(mData[position].status, "finished")
                &&(TextUtils.equals(mData[position].type, "finished_question") ||
                        TextUtils.equals(mData[position].type, "example_question"))) {
                // Finished question-review and example rows open the review screen with only the
                // first question history id; a null or empty list leaves the tap without effect.
                val firstId = mData[position].question_history_ids?.firstOrNull() ?: return@setOnClickListener
                QuestionReviewActivity.launch(0, listOf(firstId))
            } else {
                mListener.onItemClick(mData[position])
            }
        }
    }

    /**
     * Maps a step type to its display label; null or any unknown type gets the consolidate
     * exercise label.
     */
    private fun formatType(type: String?): String {
        return when (type) {
            "finished_question" -> {
                mContext.getString(R.string.xizhi_interact_home_question_review)
            }
            "example_question" -> {
                mContext.getString(R.string.xizhi_interact_home_question_teach)
            }
            "pattern_exercise" -> {
                mContext.getString(R.string.xizhi_interact_home_simile_exercise)
            }
            "concept_instruction" -> {
                mContext.getString(R.string.xizhi_interact_home_concept_explain)
            }

            "application_case" -> {
                mContext.getString(R.string.xizhi_interact_home_application_case)
            }
            else -> {
                mContext.getString(R.string.xizhi_interact_home_consolidate_exercise)
            }
        }
    }

    /**
     * Called with the tapped step for every tap on a row that is not locked and is not sent to
     * question review.
     */
    interface CourseDirectoryStepListener {
        fun onItemClick(bean: CourseDirectoryStepBean)
    }
}
