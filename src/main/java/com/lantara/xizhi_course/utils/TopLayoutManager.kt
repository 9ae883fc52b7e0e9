/*
 * LinearLayoutManager whose smooth scrolls go through TopSmoothScroller; the two-argument
 * constructor fixes reverseLayout to false.
 */
package com.lantara.xizhi_course.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class TopLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int) : super(context, orientation, false)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val topSmoothScroller = TopSmoothScroller(recyclerView.context)
        // A position of -1 (RecyclerView.NO_POSITION) becomes 0, so it scrolls to the first item;
        // other values pass through unchanged.
        topSmoothScroller.targetPosition = if (position == -1) 0 else position
        startSmoothScroll(topSmoothScroller)
    }

}
