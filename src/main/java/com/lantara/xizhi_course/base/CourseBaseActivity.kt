/*
 * Base screen for course pages. It keeps the display awake, pauses SpeakManager when the page
 * leaves the foreground, and sends the back key either to a confirmation popup or straight to
 * finish. The popup is built once, on first use, and then reused. Confirming it closes this page
 * and any open QuestionTeachActivity.
 */
package com.lantara.xizhi_course.base

import android.os.Bundle
import android.view.WindowManager

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_course.business.questionteach.QuestionTeachActivity
import com.lantara.xizhi_course.view.popupwindows.ZBackConfirmPopupWindow

open class CourseBaseActivity : BaseActivity(), ZBackConfirmPopupWindow.OnBackConfirmListener {

    private var zBackConfirmPopupWindow: ZBackConfirmPopupWindow? = null

    /**
     * Subclasses return false to make back finish only this activity, with no popup and without
     * closing QuestionTeachActivity.
     */
    open fun isShowBackPopupWindow() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    override fun onPause() {
        super.onPause()
        SpeakManager.pause()
    }

    override fun onBackPressed() {
        if (isShowBackPopupWindow()) {
            showBackConfirmPopupWindow()
        } else {
            finish()
        }

    }

    override fun onBackConfirm() {
        finishSelfAndTeachActivity()
    }

    fun showBackConfirmPopupWindow() {
        if (zBackConfirmPopupWindow == null) {
            zBackConfirmPopupWindow = ZBackConfirmPopupWindow(this)
            zBackConfirmPopupWindow?.setOnBackConfirmListener(this)
        }

        // The popup is shown only when it is not already visible, so repeated back presses do not
        // show it again on top of itself.
        if (null != zBackConfirmPopupWindow && (!zBackConfirmPopupWindow!!.isShowing)) {
            zBackConfirmPopupWindow?.showTop()
        }
    }

    protected fun finishSelfAndTeachActivity() {
        finish()
        ActivityUtils.finishActivity(QuestionTeachActivity::class.java)
    }

}
