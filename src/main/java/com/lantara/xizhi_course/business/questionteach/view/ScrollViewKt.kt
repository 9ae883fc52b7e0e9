/*
 * Adds ScrollView helpers that scroll to the top, to the bottom, or so a nested child sits at the
 * top edge, either at once or through postDelayed. The Async versions run the scroll later on the
 * view's message queue, after the work already waiting there.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.view.View
import android.widget.ScrollView

fun ScrollView.scrollToTop() = scrollTo(0, 0)

fun ScrollView.scrollToBottom() {
    fullScroll(View.FOCUS_DOWN)
}

fun ScrollView.scrollToBottomAsync(delay: Long = 0) {
    // Even with the default delay of 0 the scroll waits for work already queued, such as a pending
    // layout, before fullScroll measures the content.
    postDelayed({ fullScroll(View.FOCUS_DOWN) }, delay)
}

fun ScrollView.scrollChildToTopAsync(view: View,
                                     delay: Long = 0,
                                     smoothScroll: Boolean) {
    postDelayed({ scrollChildToTop(view, smoothScroll) }, delay)
}

/**
 * The target y is the child's summed top offset minus paddingTop, e.g. child top 40 inside a
 * container at top 300 with paddingTop 16 scrolls to 324.
 */
fun ScrollView.scrollChildToTop(view: View, smoothScroll: Boolean = false) =
    (getTopRecursion(view) - paddingTop).run {
        if (smoothScroll) smoothScrollTo(0, this) else scrollTo(0, this)
    }

// Sums the top offsets of the view and its ancestors up to the enclosing ScrollView
private fun ScrollView.getTopRecursion(view: View): Int {
    var res = view.top
    var current = view
    // The loop stops at the first ScrollView ancestor or when the parent is not a View, so it
    // still adds the top of the ScrollView's direct child.
    while (current.parent is View && (current.parent !is ScrollView)) {
        res += (current.parent as View).top
        current = current.parent as View
    }
    return res
}
