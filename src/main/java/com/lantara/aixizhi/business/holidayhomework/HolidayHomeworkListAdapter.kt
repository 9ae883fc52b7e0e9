/*
 * Binds a list of HolidayHomeworkListItemData to rows, each a HolidayHomeworkItemView. The single
 * type given to the constructor is passed to every row. Every viewType gets the same row view.
 */
package com.lantara.aixizhi.business.holidayhomework

import android.content.Context
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkItemView
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData

class HolidayHomeworkListAdapter(context: Context, private val type: Int) :
    RecyclerArrayAdapter<HolidayHomeworkListItemData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return HolidayHomeworkViewHolder(
            HolidayHomeworkItemView(
                parent!!.context, null
            )
        )
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // The cast assumes the holder was built by OnCreateViewHolder above.
        val viewHolder = holder.itemView as HolidayHomeworkItemView
        // A null entry in mObjects at this position throws here.
        viewHolder.setData(mObjects[position]!!, type)
    }
}
