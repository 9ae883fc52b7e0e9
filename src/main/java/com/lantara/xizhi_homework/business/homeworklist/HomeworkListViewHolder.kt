/*
 * Row holder that passes each bound item on to its view; the view must implement
 * IHomeworkItemView, or the cast fails.
 */
package com.lantara.xizhi_homework.business.homeworklist

import android.view.View

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.lantara.xizhi_common.bean.homework.UserHomeworkData

class HomeworkListViewHolder(itemView: View) : BaseViewHolder<UserHomeworkData>(itemView) {

    override fun setData(data: UserHomeworkData) {
        super.setData(data)
        (itemView as IHomeworkItemView).setData(data)
    }
}
