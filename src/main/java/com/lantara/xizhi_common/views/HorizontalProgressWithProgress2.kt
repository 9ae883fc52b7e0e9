/*
 * Draws the standard horizontal bar, then a percentage label computed from progress and max. The
 * label's x follows the filled end plus 4dp. It is clamped so the text ends no later than the
 * right padding and never starts left of the left padding. It is centred vertically using the font
 * metrics.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar
import com.lantara.xizhi_common.utils.DensityUtil

/**
 * Horizontal progress bar that also writes its progress as a percentage, just after the end of
 * the filled part (kept inside the bar at the right edge).
 */
class HorizontalProgressWithProgress2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3B4664")
        textSize = DensityUtil.sp2px(context, 10f).toFloat()
    }

    init {
        // Forced to determinate so that progress and max drive both the bar and the label.
        isIndeterminate = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A max of 0 or below shows 0%; progress above max shows 100%.
        val percent = if (max > 0) (progress.coerceIn(0, max) * 100 / max) else 0
        // For example, progress 37 of max 120 gives 3700 / 120 = 30 by integer division, shown as
        // "30%".
        val text = "$percent%"
        val textWidth = mTextPaint.measureText(text)
        val barWidth = width - paddingLeft - paddingRight
        val reachedEnd = paddingLeft + barWidth * percent / 100f
        // For example, width 200, no padding, 30%: the filled end is at 60, so the label starts at
        // 60 + 4dp unless its end would then pass 200.
        val x = minOf(reachedEnd + DensityUtil.dp2px(context, 4f), width - paddingRight - textWidth)
        val fm = mTextPaint.fontMetrics
        // Subtracting the mean of ascent and descent puts the text's visual middle on the view's
        // middle line.
        val y = height / 2f - (fm.ascent + fm.descent) / 2
        canvas.drawText(text, maxOf(x, paddingLeft.toFloat()), y, mTextPaint)
    }
}
