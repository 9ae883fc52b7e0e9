/*
 * Feeds a RecyclerView with one full-size ImageView per ImageData, built in code rather than
 * inflated. Each view loads its item's url with Glide when it is bound.
 */
package com.lantara.xizhi_common.views

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.bean.media.ImageData

class ImagePreviewAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only assigning a new list refreshes the view, through notifyDataSetChanged; changing the
     * current list in place notifies nothing.
     */
    var data: List<ImageData> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }
        ) {}

    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ImageView items. Glide
        // replaces any earlier request on a recycled view.
        Glide.with(holder.itemView).load(data[position].url).into(holder.itemView as ImageView)
    }

}
