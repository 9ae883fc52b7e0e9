/*
 * Click listener that runs block with clickedView only if more than time milliseconds have passed
 * since its stored lastClickTime, or on every click for Checkable views; accepted clicks refresh
 * that stamp.
 */
package com.lantara.xizhi_common.utils.ktx

import android.view.View
import android.widget.Checkable

class SingleClickListener2(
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
