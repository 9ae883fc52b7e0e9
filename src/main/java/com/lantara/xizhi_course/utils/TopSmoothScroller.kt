/*
 * LinearSmoothScroller that lines up the target view's start edge with the list's start edge, in
 * both vertical and horizontal lists.
 */
package com.lantara.xizhi_course.utils

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller

/**
 * Smooth scroller that stops with the target item at the top of the list.
 */
class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
