/*
 * Smooth-scrolls a RecyclerView that uses a LinearLayoutManager so a chosen item sits at the top,
 * or, in bottom mode, so a taller item's bottom meets the view's bottom. scrollItemToTop stores
 * the target index and mode, starts a scroll, and sets a flag when the result may need correcting.
 * The scroll listener added in init then re-measures the target child on every onScrolled and
 * scrolls by the remaining gap until that gap is zero. A new call overwrites the stored target.
 */
package com.lantara.xizhi_ui_lib.recyclerview

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class RecyclerViewHelper(recyclerView: RecyclerView) {
    private var mNeedAnotherScroll = false
    private var mShowItemBottom = false
    private var mTargetItemIndex = 0
    private val mRecyclerView: RecyclerView = recyclerView
    /**
     * Cast once at construction, so a LinearLayoutManager must already be set on the RecyclerView.
     */
    private var mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                Log.d("RecyclerViewHelper", "onScrolled mNeedAnotherScroll:${mNeedAnotherScroll}")
                if (mNeedAnotherScroll) {
                    // The child index is the target position minus the first visible position; for
                    // example, target 12 with first visible 10 gives child 2.
                    val n = mTargetItemIndex - mLayoutManager.findFirstVisibleItemPosition()
                    // If the target is not laid out yet, wait for a later scroll event.
                    if (n < 0 || n >= mRecyclerView.childCount) {
                        return
                    }
                    val v = mRecyclerView.getChildAt(n)
                    val curTop = v.top
                    // item 顶部需要停在的位置（底部对齐时为负值）
                    val targetTop = -getTargetTop(v)
                    val scrollDistance = curTop - targetTop
                    if (scrollDistance == 0) {
                        mNeedAnotherScroll = false
                    } else {
                        mRecyclerView.smoothScrollBy(0, scrollDistance)
                    }
                    Log.d("RecyclerViewHelper", "onScrolled mTargetItemIndex: ${mTargetItemIndex}, n:${n}, curTop: ${curTop}, targetTop: ${targetTop}, scrollDistance: ${scrollDistance}")
                }
            }
        })
    }

    /**
     * Because of max(0, …), items no taller than the view are top-aligned even in bottom mode.
     */
    private fun getTargetTop(targetView: View): Int {
        return if (mShowItemBottom) {
            // scroll 到 item 底部对齐
            max(0, targetView.height - mRecyclerView.height)
        } else {
            // 默认，scroll 到 item 顶部对齐
            0
        }
    }

    // 将指定 item 滑动到顶部对齐，返回是否已经对齐而无需滑动
    fun scrollItemToTop(index: Int, showItemBottom: Boolean = false): Boolean {
        mShowItemBottom = showItemBottom
        mTargetItemIndex = index
        val firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()

        var alignToTop = false
        if (showItemBottom) {
            // Bottom mode always needs the listener's correction.
            mNeedAnotherScroll = true
        }

        if (index <= firstVisibleItem) {
            if (index == firstVisibleItem) {
                val v: View = mRecyclerView.getChildAt(0)
                // This is true only when the target is the first visible item, is already aligned,
                // and no correction is pending, so it is never true in bottom mode.
                alignToTop = (v.top == getTargetTop(v)) && !mNeedAnotherScroll
            }
            if (!alignToTop) {
                mRecyclerView.smoothScrollToPosition(index)
            }
        } else if (index <= lastVisibleItem) {
            val v: View = mRecyclerView.getChildAt(index - firstVisibleItem)
            val top: Int = v.top
            // Scrolling by the child's top brings it to the top; in bottom mode the flag set above
            // lets the listener finish.
            mRecyclerView.smoothScrollBy(0, top)
        } else {
            mRecyclerView.smoothScrollToPosition(index)

            // Scrolling to the position only brings the item into view, so the listener finishes
            // the alignment.
            mNeedAnotherScroll = true
        }

        // Returns false whenever a scroll was started.
        return alignToTop
    }

}
