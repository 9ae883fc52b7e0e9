/*
 * Gives SmartRefreshLayout footers empty defaults for drag, layout and colour callbacks, so an
 * implementing footer only has to supply its view plus finish, no-more-data and state handling.
 */
package com.lantara.xizhi_ui_lib.recyclerview.refresh

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

interface BaseRefreshFooter : RefreshFooter {

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun isSupportHorizontalDrag() = false

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    /**
     * Translate makes the footer move together with the content as it is dragged.
     */
    override fun getSpinnerStyle() = SpinnerStyle.Translate


    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }
}
