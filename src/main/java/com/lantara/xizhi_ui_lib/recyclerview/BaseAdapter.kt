/*
 * Keeps a list of items for a RecyclerView adapter and leaves the view binding to subclasses
 * through onBindViewHolderPlus, while the base class attaches an item click callback on each bind.
 * The list changes through setData and addData, which call notifyDataSetChanged (setData can skip
 * this).
 */
package com.lantara.xizhi_ui_lib.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getData returns this same list, so callers see later changes. setData with null swaps in a
     * new list; the other paths change it in place.
     */
    protected var mData = mutableListOf<T>()

    protected var mOnItemClickBlock: ((rootView: View, position: Int, data:T?)->Unit)? = null

    open fun getData(): List<T>{
        return mData
    }

    open fun setData(data: List<T>?, notifyDataSetChange: Boolean = true) {
        if (data == null) {
            mData = mutableListOf()
        } else {
            // The copy is taken first because setData(getData()) would otherwise clear the source
            // before addAll and leave the list empty.
            val items = data.toList()
            mData.clear()
            mData.addAll(items)
        }
        if (notifyDataSetChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Throws for positions outside 0 until getItemCount().
     */
    fun getDataAt(position: Int): T{
        return mData[position]
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The position is fixed when the item is bound. The size check skips the click if the list
        // has shrunk since then without a rebind.
        viewHolder.itemView.setOnClickListener {
            if (position < mData.size) {
                mOnItemClickBlock?.invoke(viewHolder.itemView, position, mData[position])
            }
        }
        return onBindViewHolderPlus(viewHolder, position)
    }

    /**
     * 交给子类 处理
     */
    abstract fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int)

    override fun getItemCount(): Int{
        return mData.size
    }

    open fun addData(data: T) {
        // When T is nullable, null items are dropped without any notify.
        if (data != null) {
            mData.add(data)
            notifyDataSetChanged()
        }
    }

    open fun addData(data: List<T>?) {
        // Null or empty input adds nothing and sends no notify.
        if (data.isNullOrEmpty()) {
            return
        } else {
            mData.addAll(data!!)
            notifyDataSetChanged()
        }
    }

    /**
     * 可以提供接口监听处理
     */
    interface OnItemClickListener<T> {
        fun onItemClick(view: View, position: Int, data: T?)
    }

    /**
     * Replaces any earlier block; only one callback is kept.
     */
    fun setOnItemClickBlock(block: (rootView: View, position: Int, data:T?)->Unit) {
        mOnItemClickBlock = block
    }
}
