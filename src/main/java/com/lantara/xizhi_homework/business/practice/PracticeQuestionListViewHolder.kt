/*
 * A RecyclerView holder that binds PracticeData by passing it to its item view. That view must
 * implement IPracticeQuestionListItemView, as PracticeQuestionListTodoViewHolder does, or the cast
 * throws.
 */
package com.lantara.xizhi_homework.business.practice

import android.view.View
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.lantara.xizhi_course.bean.practice.PracticeData
import java.util.Observable
import java.util.Observer

class PracticeQuestionListViewHolder : BaseViewHolder<PracticeData>, Observer {

    constructor(itemView: View) : super(itemView)

    override fun setData(data: PracticeData) {
        super.setData(data)
        (itemView as IPracticeQuestionListItemView).setData(data)
    }

    override fun update(o: Observable?, arg: Any?) {

    }
}
