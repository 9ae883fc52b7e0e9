/*
 * Binds homework items to list rows, choosing the row view from each item's isFinished flag; only
 * unfinished rows get the constructor's click listener. setData swaps the whole backing list and
 * getData returns it, which the list fragment uses to merge a reloaded page into the rows already
 * shown.
 */
package com.lantara.xizhi_homework.business.homeworklist

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lantara.xizhi_common.bean.homework.UserHomeworkData

class HomeworkListAdapter @JvmOverloads constructor(context: Context, private var mListener: OnHomeworkListItemClickListener? = null) : RecyclerArrayAdapter<UserHomeworkData>(context) {

    companion object {
        const val TYPE_UNFINISHED = 1
        const val TYPE_FINISHED = 2
    }

    override fun getViewType(position: Int): Int {
        return if (mObjects[position].isFinished) {
            TYPE_FINISHED
        } else {
            TYPE_UNFINISHED
        }
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<out Any> {
        val view = when (viewType) {
            TYPE_UNFINISHED -> {
                UnfinishedHomeworkItemView(parent.context).also {
                    it.setListener(mListener)
                }
            }
            else -> {
                FinishedHomeworkItemView(parent.context)
            }
        }
        return HomeworkListViewHolder(view)
    }

    /**
     * Assigns the given list itself as the backing list, then redraws every row.
     */
    fun setData(list: List<UserHomeworkData>) {
        mObjects = list
        notifyDataSetChanged()
    }

    fun getData():List<UserHomeworkData>{
        return mObjects
    }
}
