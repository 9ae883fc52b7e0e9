/*
 * Draws a play icon bitmap with a circular progress arc over it. setData stores a fraction and a
 * color resource id and then calls invalidate. onDraw configures the paint from those values and
 * draws the arc clockwise from the top. Measurement gives both width and height a default of 34dp.
 */
package com.lantara.xizhi_course.business.interact

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R

/**
 * 互动课 播放、进度条自定义控件
 */
class InteractSubchapterPlayProgressView constructor(context: Context, attr: AttributeSet) :
    View(context, attr) {


    /**
     * This default is used for both width and height in measureHeightSize.
     */
    private val DEFAULT_HEIGHT = DensityUtil.dp2px(34f)

    private var mPrecent = 0f
    /**
     * Holds a color resource id, not a color value; onDraw resolves it through
     * ResourceUtils.getColor.
     */
    private var mCircleColor = R.color.xizhi_6A97FF
    private val mPlayBitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.xizhi_course_icon_interact_question_list_subchapter_play
    )
    private val mBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The rect is fixed at 34dp with a 1px top-left inset, whatever size the view is measured to.
     */
    private val mProgressRect =
        RectF(
            1f,
            1f,
            DensityUtil.dp2px(34f).toFloat(),
            DensityUtil.dp2px(34f).toFloat()
        )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measureHeightSize(widthMeasureSpec),
            measureHeightSize(heightMeasureSpec)
        )
    }

    /**
     * EXACTLY keeps the given size, AT_MOST caps it at the default, and UNSPECIFIED uses the
     * default. Example: if 34dp is 102px, AT_MOST 200px gives 102 and AT_MOST 80px gives 80.
     */
    private fun measureHeightSize(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var result = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.AT_MOST -> result = Math.min(DEFAULT_HEIGHT, result)
            else -> result = DEFAULT_HEIGHT
        }

        return result
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The paint is set up on every draw, so a new color from setData takes effect on the next
        // frame.
        mProgressPaint.strokeCap = Paint.Cap.ROUND
        mProgressPaint.strokeWidth = DensityUtil.dp2px(1f).toFloat()
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.color = ResourceUtils.getColor(mCircleColor)

        // The bitmap is offset 1px down, matching the top of the arc rect.
        canvas?.drawBitmap(mPlayBitmap, 0f, 1f, mBitmapPaint)

        // The arc starts at -90°, the top, and sweeps clockwise. Example: 0.25 gives 90°, a
        // quarter circle.
        val sweepAngle = 360f * mPrecent
        canvas?.drawArc(
            mProgressRect,
            -90f,
            sweepAngle,
            false,
            mProgressPaint
        )
    }

    /**
     * 设置相关数据 [precent] 设置 圆的进度（0-1） [circleColor] 圆的颜色
     */
    fun setData(precent: Float, circleColor: Int = R.color.xizhi_6A97FF) {
        // The fraction is stored as given.
        this.mPrecent = precent
        this.mCircleColor = circleColor
        invalidate()
    }
}
