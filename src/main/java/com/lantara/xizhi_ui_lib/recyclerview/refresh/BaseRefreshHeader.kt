/*
 * Base class for SmartRefreshLayout headers that turns every callback into an empty default. It
 * fixes the spinner style to Translate, turns off horizontal drag and returns a fixed finish
 * delay. Subclasses only have to supply getView and can override onStateChanged to react to
 * refresh states.
 */
package com.lantara.xizhi_ui_lib.recyclerview.refresh

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

abstract class BaseRefreshHeader : RefreshHeader {

    override fun isSupportHorizontalDrag() = false

    /**
     * Translate makes the header slide in with the content instead of staying fixed behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    /**
     * The returned value is the delay in milliseconds that SmartRefreshLayout waits before
     * collapsing the header, so the finished state stays visible for half a second whether success
     * is true or false.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 500
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }
}
