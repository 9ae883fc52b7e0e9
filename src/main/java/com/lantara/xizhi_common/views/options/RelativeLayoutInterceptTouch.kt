/*
 * A RelativeLayout that keeps every touch for itself instead of passing it to its children.
 */
package com.lantara.xizhi_common.views.options

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

//避免点击穿透
class RelativeLayoutInterceptTouch : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Intercepting from the first event sends the whole gesture to this layout's onTouchEvent,
        // so no child receives it.
        return true
    }
}
