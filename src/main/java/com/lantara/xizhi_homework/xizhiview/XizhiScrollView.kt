/*
 * NestedScrollView that reports the new vertical offset to one listener after each scroll change.
 * Horizontal movement is not reported, and calling setListener replaces the previous listener.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class XizhiScrollView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    NestedScrollView(context, attrs) {


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Without a listener, scroll changes are handled only by the superclass.
        mListener?.run {
            this.onScroll(t)
        }
    }

    private var mListener: ScrollListener? = null

    fun setListener(listener: ScrollListener) {
        mListener = listener
    }

    interface ScrollListener {
        fun onScroll(y: Int)
    }
}
