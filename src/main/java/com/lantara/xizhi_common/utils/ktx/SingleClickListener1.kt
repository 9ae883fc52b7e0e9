/*
 * Click listener that runs block with clickedView, not with the view it receives, when more than
 * time milliseconds have passed since that view's lastClickTime, or on every click for Checkable
 * views.
 */
package com.lantara.xizhi_common.utils.ktx

import android.view.View
import android.widget.Checkable

class SingleClickListener1(
    private val clickedView: View,
    private val time: Long,
    private val block: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTime
            block(clickedView)
        }
    }
}
