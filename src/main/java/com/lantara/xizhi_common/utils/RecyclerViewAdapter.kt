/*
 * Base RecyclerView adapter that inflates one fixed layout for every item and sizes the list from
 * the given data; subclasses must supply onBindViewHolder.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewAdapter<T>(private val mContext: Context,
                                      private val mLayout: Int, private val mDatas: List<T>) : RecyclerView.Adapter<RecyclerViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val itemView = LayoutInflater.from(mContext).inflate(mLayout, parent, false)
        return RecyclerViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }
}
