/*
 * Ready-made RecyclerView adapter that inflates one layout per row and hands binding to a caller
 * lambda, which gets the row view, the position and the item.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewCommonAdapter<T>(private val mContext: Context, private val mLayout: Int, private val mDatas: List<T>,
    private val mConvert: (View, Int, T) -> Unit
) : RecyclerView.Adapter<RecyclerViewCommonViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerViewCommonViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(mLayout, parent, false)
        return RecyclerViewCommonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerViewCommonViewHolder, position: Int) {
        // The lambda binds directly on itemView, since the holder keeps no view references; the
        // list is read by index on every bind.
        mConvert.invoke(holder.itemView, position, mDatas[position])
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }
}
