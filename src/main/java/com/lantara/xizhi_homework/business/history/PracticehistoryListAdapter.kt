/*
 * Array-backed adapter for practice records, where every row is a PracticeHistoryListItemView
 * wrapped in a PracticeHistoryListViewHolder.
 */
package com.lantara.xizhi_homework.business.history

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lantara.xizhi_common.bean.homework.UserHomeworkData

class PracticehistoryListAdapter(context: Context) : RecyclerArrayAdapter<UserHomeworkData>(context) {
    /**
     * Requires a non-null parent, because its context is used to build the row view.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return PracticeHistoryListViewHolder(PracticeHistoryListItemView(parent!!.context));
    }

}
