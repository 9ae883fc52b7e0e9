/*
 * Measures as a normal SurfaceView, keeping the size its parent offers as the original bounds,
 * until resize() fixes a size with a requested aspect ratio that covers those bounds. resize()
 * only changes the size after a first measure pass has stored nonzero bounds.
 */
package com.lantara.aixizhi.business.qrcode.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import kotlin.annotation.AnnotationRetention

class ResizeableSurfaceView : SurfaceView {

    companion object {
        const val WRAP_CONTENT = 0
        const val MATCH_PARENT = 1

        @Suppress("UNUSED")
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Mode
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle)

    private var mOriginWidth = 0
    private var mOriginHeight = 0

    private var mResizeWidth = 0
    private var mResizeHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero width or height means no resize is set, so measuring is normal and the offered
        // spec sizes become the original bounds.
        if (mResizeHeight * mResizeWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            mOriginWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            mOriginHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        } else {
            setMeasuredDimension(mResizeWidth, mResizeHeight)
        }
    }

    fun resize(point: Point) {
        // Before the first measure, or with a zero-sided point, the sizes stay unchanged but a
        // layout is still requested.
        if (mOriginHeight * mOriginWidth != 0 && point.x * point.y != 0) {
            // Scale so the view covers its original bounds at the requested aspect ratio
            if (mOriginHeight.toFloat() / mOriginWidth < point.y.toFloat() / point.x) {
                mResizeWidth = mOriginWidth
                mResizeHeight = (point.y.toFloat() * mOriginWidth / point.x).toInt()
            } else {
                // Example: bounds 1080x1920 and point 1920x1080 give 1920/1080 ≈ 1.78, which is
                // not below 0.5625, so width = 1920*1920/1080 = 3413 and height = 1920.
                mResizeWidth = (point.x.toFloat() * mOriginHeight / point.y).toInt()
                mResizeHeight = mOriginHeight
            }
        }
        requestLayout()
    }

}
