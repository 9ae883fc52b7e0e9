/*
 * Every adapter item is placed at once in onLayoutChildren, which tracks a cursor x, the row top y
 * and the tallest item of the current row. When an item would cross the right padding, a new row
 * starts below the tallest item so far. No canScroll override is given, so the list does not
 * scroll, and every layout pass rebuilds all rows.
 */
package com.lantara.xizhi_common.views

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out like words in a paragraph: left to right, starting a new row when the next
 * item does not fit the remaining width. All items are laid out; the list wraps its content in
 * height.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Auto-measure lets RecyclerView run this layout to find its height when it wraps content.
     */
    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Every pass starts from scratch: all attached views go to scrap and are fetched again by
        // position.
        detachAndScrapAttachedViews(recycler)
        // Pre-layout passes place nothing.
        if (itemCount == 0 || state.isPreLayout) {
            return
        }

        val left = paddingLeft
        val right = width - paddingRight
        var x = left
        var y = paddingTop
        var rowHeight = 0

        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // w and h include decorations and margins. For example, with width 300, no padding and
            // items 120 wide, items 0 and 1 sit at x 0 and 120; item 2 would end at 360, so it
            // wraps to x 0 on the second row.
            val w = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
            val h = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin

            // An item that does not fit goes to the next row, unless it is the first of its row.
            if (x + w > right && x > left) {
                x = left
                // The next row starts below the tallest item of the row just finished.
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
