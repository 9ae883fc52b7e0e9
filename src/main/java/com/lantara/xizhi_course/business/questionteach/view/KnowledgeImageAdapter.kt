/*
 * Adapts a list of image entries to full-size ImageViews and loads each url with Glide. A click
 * opens an ImagePreviewDialog on the whole list, starting at the tapped position.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.graphics.Color
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_common.views.dialog.ImagePreviewDialog
import com.lantara.xizhi_ui_lib.recyclerview.SimpleViewHolder

class KnowledgeImageAdapter(var data: List<ImageData>) : RecyclerView.Adapter<SimpleViewHolder>() {

    /**
     * Item count and binding both read mData, which starts as the constructor list.
     */
    var mData = data


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val imageView = ImageView(parent.context)
        imageView.setBackgroundColor(Color.WHITE)
        imageView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return SimpleViewHolder(imageView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val view = holder.itemView as ImageView
        // The listener is set again on every bind, so after a view is recycled it captures the
        // position now shown.
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // A click less than 800 ms after the last accepted click on the same view is ignored;
            // clicks at 0 and 500 ms open one preview.
            if (now - view.lastClickTime > 800 || view is Checkable) {
                view.lastClickTime = now
                ImagePreviewDialog(view.context, mData, position).show()
            }
        }

        // 更新数据
        Glide.with(view).load(mData[position].url).into(view)
    }
}
