/*
 * A RecyclerView that settles each touch gesture with its parent. It claims the gesture on
 * ACTION_DOWN. On each move it keeps the gesture only if it can still scroll in the dominant
 * direction measured from the down point. It releases the gesture on up or cancel.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * 题图图片容器
 */

class XizhiStemImageRecyclerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : RecyclerView(context, attr) {

    /**
     * Position of the last ACTION_DOWN in whole pixels; every later move is measured against it.
     */
    private var startX: Int = 0
    private var startY: Int = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                //不允许父view拦截事件
                this.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                // Example: down at (100,50) and move to (60,55) gives dx 40 > dy 5, so the
                // horizontal branch runs. startX-endX = 40 asks whether the list can scroll
                // further right. Equal offsets take the vertical branch.
                if (abs(endX - startX) > abs(endY - startY)) { // 水平方向的滑动，能横向滚动时不允许父view拦截
                    this.parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX))
                } else { // 垂直方向的滑动，能纵向滚动时不允许父view拦截
                    this.parent.requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The event is always passed on; only the parent's permission to intercept is changed
        // above.
        return super.dispatchTouchEvent(ev)
    }


}
