/*
 * Scrolls a RecyclerView smoothly by one item, back from the first visible position or on from the
 * last one, as reported by a LinearLayoutManager.
 */
package com.lantara.xizhi_common.utils.ktx

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.smoothScrollToPrevious() {
    // Any other layout manager yields 0 here, so no scroll happens.
    val firstPosition = (this.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
    if (firstPosition > 0) {
        smoothScrollToPosition(firstPosition - 1)
    }
}

fun RecyclerView.smoothScrollToNext() {
    val lastPosition = (this.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
    if (lastPosition < layoutManager?.itemCount ?: 0) {
        smoothScrollToPosition(lastPosition + 1)
    }
}
