/*
 * Draws a grey full ring, then a coloured arc over it whose sweep is the stored percentage.
 * setProgress stores the value and requests a redraw.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 环形进度条，进度 0..100，从12点方向顺时针绘制
 */
class XiZhiRingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mProgress = 0
    /**
     * A 4 dp stroke, in pixels.
     */
    private val mRingWidth = 4 * resources.displayMetrics.density
    private val mRect = RectF()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mRingWidth
        strokeCap = Paint.Cap.ROUND
    }

    fun setProgress(progress: Int) {
        mProgress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is centred in the smaller side, inset by half the stroke so it is not clipped.
        val radius = Math.min(width, height) / 2f - mRingWidth / 2
        // Square bounds around the centre: for a 100x80 px view at density 2, the radius is 40 - 4
        // = 36.
        mRect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        mPaint.color = ContextCompat.getColor(context, R.color.xizhi_E9EAF0)
        canvas.drawArc(mRect, 0f, 360f, false, mPaint)
        mPaint.color = ContextCompat.getColor(context, R.color.xizhi_57CAC6)
        // -90 degrees is 12 o'clock; a progress of 25 sweeps 90 degrees, ending at 3 o'clock. The
        // progress value is used exactly as it was given.
        canvas.drawArc(mRect, -90f, 360f * mProgress / 100, false, mPaint)
    }
}
