/*
 * Hands the current selection to the dialog's listener and then closes the dialog, using the same
 * repeat-click window as the cancel listener.
 */
package com.lantara.aixizhi.view.archive

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lantara.xizhi_common.utils.ktx.lastClickTime

class FinishClickListener(
    private val clickedView: View,
    private val time: Long,
    private val fragment: LearnArchiveSelectChapterDialogFragment
): View.OnClickListener {
    override fun onClick(view: View?) {
        val curClickTime = System.currentTimeMillis()
        val lastClickTime = clickedView.lastClickTime
        //对于重复点击，在指定的时间内，不再进行执行后续时间
        if ((curClickTime - lastClickTime) > time || clickedView is Checkable) {
            // The click time is stored before any work, so further clicks inside the window are
            // dropped.
            clickedView.lastClickTime = curClickTime
            val tv = clickedView as TextView
            // An empty selection closes the dialog without notifying the listener.
            if (fragment.mSelectedData.size > 0) {
                fragment.mListener.onSelectChapter(fragment.mSelectedData)
            }

            if (fragment.isAdded) {
                fragment.dismiss()
            }
        }
    }
}
