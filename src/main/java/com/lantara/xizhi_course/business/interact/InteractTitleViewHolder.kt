/*
 * Binds a title row in the interactive question list. The text view is found once at construction,
 * and each bind shows the bean's name; the adapter and position are not read.
 */
package com.lantara.xizhi_course.business.interact

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.InteractCourseBean

class InteractTitleViewHolder : RecyclerView.ViewHolder, InteractViewholderInterface {
    private val tvInteractTitleViewHolderTitle: TextView

    constructor(itemView: View) : super(itemView) {
        tvInteractTitleViewHolderTitle =
            itemView.findViewById(R.id.interact_question_list_subchapter_item_text)
    }

    override fun setData(bean: InteractCourseBean, adapter: InteractQuestionListAdapter, position: Int) {
        tvInteractTitleViewHolderTitle.text = bean.name
    }
}
