/*
 * Same throttling as the other listeners: Checkable views always pass, and others pass only after
 * more than time milliseconds. The difference is that block takes a nullable View, though
 * clickedView itself is passed.
 */
package com.lantara.xizhi_common.utils.ktx

import android.view.View
import android.widget.Checkable

class SingleClickListener3(
    private val clickedView: View,
    private val time: Long,
    private val block: (View?) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTime
            block(clickedView)
        }
    }
}
