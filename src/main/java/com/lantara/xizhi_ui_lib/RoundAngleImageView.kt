/*
 * Clips the image to a rounded rectangle of the view's current size before the normal drawing
 * runs.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆角 ImageView：绘制前按圆角矩形裁剪
 */
class RoundAngleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 8 dp in pixels, for example 24 px at density 3.
     */
    private val mRadius = 8 * resources.displayMetrics.density
    private val mPath = Path()
    private val mRect = RectF()

    override fun onDraw(canvas: Canvas) {
        // Rebuilt on each draw so the corners follow size changes.
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        mPath.reset()
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW)
        // save and restore confine the clip to this image's own drawing.
        canvas.save()
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
