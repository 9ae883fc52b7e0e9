/*
 * Routes the back key of course screens through a confirmation popup, and sends both the confirmed
 * path and the no-confirm path into the subclass's backActivity.
 */
package com.lantara.xizhi_course.base

import com.lantara.xizhi_common.base.BasePresenter
import com.lantara.xizhi_common.base.BasePresenterActivity
import com.lantara.xizhi_course.view.popupwindows.ZBackConfirmPopupWindow

/**
 * MVP 的课程页面：返回时按 isShowBackPopupWindow 先弹出确认框，确认后或无需确认时执行 backActivity。
 */
abstract class CourseBasePresenterActivity<V : Any, T : BasePresenter<V>> : BasePresenterActivity<V, T>(),
    ZBackConfirmPopupWindow.OnBackConfirmListener {

    private var zBackConfirmPopupWindow: ZBackConfirmPopupWindow? = null

    /**
     * Subclasses return false to leave at once without asking.
     */
    protected open fun isShowBackPopupWindow() = true

    protected abstract fun backActivity()

    override fun onBackPressed() {
        if (isShowBackPopupWindow()) {
            // The popup is built once and kept, with this activity as its confirm listener.
            if (zBackConfirmPopupWindow == null) {
                zBackConfirmPopupWindow = ZBackConfirmPopupWindow(this)
                zBackConfirmPopupWindow?.setOnBackConfirmListener(this)
            }
            // Further back presses while it is open do nothing more.
            if (zBackConfirmPopupWindow?.isShowing == false) {
                zBackConfirmPopupWindow?.showTop()
            }
        } else {
            backActivity()
        }
    }

    override fun onBackConfirm() {
        backActivity()
    }
}
