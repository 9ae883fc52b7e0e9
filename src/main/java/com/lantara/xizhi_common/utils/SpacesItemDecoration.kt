/*
 * Adds the space value in pixels below every item except the adapter's last one. For example, with
 * 5 items and space 8, items 0 to 3 get an 8 px bottom offset and item 4 gets none.
 */
package com.lantara.xizhi_common.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 竖向列表条目之间的间距（像素），最后一项下方不留
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // A view without an adapter position, such as one being removed, gets no space.
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position < count - 1) space else 0
    }
}
