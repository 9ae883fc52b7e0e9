/*
 * Shows an answer sheet of numbered cards, one per AnswerCardBean in mCardBeans. Each card shows
 * its 1-based position and is coloured by the bean's isFinished() result: white text on an
 * xizhi_57CAC6 card when finished, and xizhi_3B4664 text on a white card otherwise or when the
 * bean is null. Tapping a card sends its position and question_history_id to the
 * AICoursePatternSheetCallback passed to the constructor. A null mCardBeans gives zero cards.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.AnswerCardBean

class AICoursePatternAnswerSheetAdapter(
    private var mContext: Context?,
    private var mCardBeans: ArrayList<AnswerCardBean>?,
    private var mListener: AICoursePatternSheetCallback?
) : RecyclerView.Adapter<AICoursePatternAnswerSheetAdapter.AICoursePatternAnserSheetViewHolder>() {

    /**
     * Looks up the card and its number label once per holder so binding only sets text, colours
     * and the listener.
     */
    inner class AICoursePatternAnserSheetViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val patternSheetBox =
            view.findViewById<CardView>(R.id.aicourse_question_fragment_sheet_litem_cardview)

        val patternSheetTitle =
            view.findViewById<TextView>(R.id.aicourse_question_fragment_sheet_litem_cardview_num)

    }

    /**
     * Both parameters are nullable, but this adapter always passes the non-null bound position as
     * index.
     */
    interface AICoursePatternSheetCallback {

        fun onPatternSheetItemClick(index: Int?, question_id: String?)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AICoursePatternAnserSheetViewHolder {
        val itemViewLayout = R.layout.xizhi_course_layout_aicourse_question_framgent_sheet_item
        val itemView = LayoutInflater.from(mContext).inflate(itemViewLayout, parent, false)
        return AICoursePatternAnserSheetViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so nothing is bound.
        return mCardBeans?.size ?: 0
    }

    override fun onBindViewHolder(holder: AICoursePatternAnserSheetViewHolder, position: Int) {
        // Guards the index before any get call. With 5 beans, positions 0 to 4 bind and position 5
        // returns. With a null list the upper bound is -1, so every position returns.
        if (position < 0 || position > (mCardBeans?.size ?: 0) - 1) {
            return
        }
        // The position is fixed at bind time, but the bean is read again when tapped. The reported
        // id is whatever mCardBeans holds at that index at click time.
        holder.patternSheetBox.setOnClickListener {
            mListener?.onPatternSheetItemClick(
                position, mCardBeans?.get(position)?.question_history_id
            )
        }
        holder.patternSheetTitle.text = (position + 1).toString()
        // Both branches set the text colour and the card colour, so a recycled card never keeps
        // the other state's colours. The elvis branch runs only for a null bean, because the
        // if/else yields Unit, not null.
        mCardBeans?.get(position)?.run {
            if (isFinished()) {
                holder.patternSheetTitle.setTextColor(
                    ResourceUtils.getColor(R.color.white)
                )
                holder.patternSheetBox.setCardBackgroundColor(
                    ResourceUtils.getColor(R.color.xizhi_57CAC6)
                )
            } else {
                holder.patternSheetTitle.setTextColor(
                    ResourceUtils.getColor(R.color.xizhi_3B4664)
                )
                holder.patternSheetBox.setCardBackgroundColor(
                    ResourceUtils.getColor(R.color.white)
                )
            }
        } ?: run {
            holder.patternSheetTitle.setTextColor(
                ResourceUtils.getColor(R.color.xizhi_3B4664)
            )
            holder.patternSheetBox.setCardBackgroundColor(
                ResourceUtils.getColor(R.color.white)
            )
        }
    }

}
