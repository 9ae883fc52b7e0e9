/*
 * Feeds a RecyclerView with one full-size ImageView per ImageData entry, and Glide loads each
 * entry's url on bind. Assigning data replaces the whole list and redraws every item.
 */
package com.lantara.xizhi_common.views.dialog

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.bean.media.ImageData

/**
 * 图片预览适配器
 */
class ImagePreviewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the list calls notifyDataSetChanged, so callers need no separate refresh.
     */
    var data = listOf<ImageData>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is created in code with no layout file, and bind relies on this when it casts
        // itemView back to ImageView.
        val view = ImageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // An anonymous holder is enough because bind reaches the image through itemView.
        return object : RecyclerView.ViewHolder(view) {
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Glide is scoped to the item view, and loading into a reused view replaces the request it
        // had before.
        Glide.with(holder.itemView)
            .load(data[position].url)
            .into(holder.itemView as ImageView)
    }
}
