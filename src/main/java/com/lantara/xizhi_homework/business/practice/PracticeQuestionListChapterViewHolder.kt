/*
 * A list row that inflates the subchapter layout into itself and shows a PracticeData's name as a
 * heading, but only when that data's id is empty.
 */
package com.lantara.xizhi_homework.business.practice

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_course.bean.practice.PracticeData
import com.lantara.xizhi_homework.R

class PracticeQuestionListChapterViewHolder : LinearLayout, IPracticeQuestionListItemView {

    override fun setData(data: PracticeData) {
        if (TextUtils.isEmpty(data.id)) {
            val textView = findViewById<TextView>(R.id.practice_question_list_subchapter_item_text)
            textView.text = data.name
        } else {
            // A non-empty id collapses the row with GONE, so it takes no space in the list.
            visibility = View.GONE
        }
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_homework_layout_view_practice_question_list_subchapter_item,
            this,
            true
        )
    }
}
