/*
 * Adapts ThoughtItemBean data to ThoughtItemView rows and adds one extra blank row, 240dp tall,
 * after the last item. The blank row leaves room below the content. The item count, view type and
 * bind guard all rely on the placeholder being exactly one position past the data.
 */
package com.lantara.xizhi_course.business.questionteach.view.thought

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.courselist.BaseViewHolder
import com.lantara.xizhi_ui_lib.recyclerview.BaseAdapter

class ThoughtListAdapter: BaseAdapter<ThoughtItemBean>() {

    companion object {
        private var TYPE_ITEM = 1
        private var TYPE_BOTTOM_PLACEHOLDER = 2
    }

    /**
     * With 3 items this returns 4; an empty list still yields 1, the placeholder alone.
     */
    override fun getItemCount(): Int {
        // 底部添加一条 placeholder
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 to mData.size - 1 are real items; position mData.size is the placeholder.
        return if (position < mData.size) {
            TYPE_ITEM
        } else {
            TYPE_BOTTOM_PLACEHOLDER
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = if (type == TYPE_ITEM) {
            ThoughtItemView(viewGroup.context)
        } else {
            View(viewGroup.context).apply {
                val height = viewGroup.context.resources.getDimension(R.dimen.xizhi_ui_dp_240).toInt()
                this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            }
        }
        return BaseViewHolder(view)
    }

    override fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // 最后一条是底部 placeholder，不绑定数据
        if (position >= getItemCount() - 1) {
            return
        }
        val data = getDataAt(position)
        // Only item positions get here, and those were created as ThoughtItemView in
        // onCreateViewHolder.
        val itemView = viewHolder.itemView as ThoughtItemView

        itemView.setData(position, data)
    }

}
