/*
 * Binds a practice record to a list row by forwarding it to the PracticeHistoryListItemView that
 * serves as the holder's item view.
 */
package com.lantara.xizhi_homework.business.history

import android.view.View

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.lantara.xizhi_common.bean.homework.UserHomeworkData

import java.util.Observable
import java.util.Observer

class PracticeHistoryListViewHolder(itemView: View) :
    BaseViewHolder<UserHomeworkData>(itemView), Observer {

    /**
     * The cast holds because the adapter only creates holders around that view.
     */
    override fun setData(data: UserHomeworkData) {
        super.setData(data)
        (itemView as PracticeHistoryListItemView).setData(data)
    }

    override fun update(o: Observable?, arg: Any?) {
    }
}
