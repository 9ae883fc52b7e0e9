/*
 * Dismisses the chapter-selection dialog on a cancel click, dropping repeat clicks that come
 * within time milliseconds of the last accepted one.
 */
package com.lantara.aixizhi.view.archive

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lantara.xizhi_common.utils.ktx.lastClickTime

class CancelClickListener(
    private val clickedView: View,
    private val time: Long,
    private val fragment: LearnArchiveSelectChapterDialogFragment
): View.OnClickListener {
    override fun onClick(view: View?) {
        val curClickTime = System.currentTimeMillis()
        val lastClickTime = clickedView.lastClickTime
        //对于重复点击，在指定的时间内，不再进行执行后续时间
        if ((curClickTime - lastClickTime) > time || clickedView is Checkable) {
            clickedView.lastClickTime = curClickTime
            val tv = clickedView as TextView
           if (fragment.isAdded) {
               fragment.dismiss()
           }
        }
    }
}
