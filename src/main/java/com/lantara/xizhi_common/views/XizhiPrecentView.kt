/*
 * Draws a horizontal progress track on the view's vertical centre: an empty segment, a filled
 * segment up to a fraction of the width, and optionally a two-circle node where the fill ends.
 * setData stores the fraction, colors and flags and then invalidates. onSizeChanged caches the
 * width and mid-height, and onDraw reads them. Colors are kept as resource ids and resolved
 * through ResourceUtils on every draw. When the fraction reaches 1 and precentFull is set, only a
 * single full-width line in a fixed color is drawn.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils

class XizhiPrecentView(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    companion object {
        /**
         * Used by measureHeightSize as the default size for both axes, not only the height.
         */
        private val DEFAULT_HEIGHT = DensityUtil.dp2px(20F)
        /**
         * Inset of the empty and filled segments from each edge in the normal drawing path.
         */
        private val DEFAULT_LINE_OFFSET = DensityUtil.dp2px(4F)
        /**
         * Smaller inset used only by the single line drawn in the full state.
         */
        private val DEFAULT_LINE_OFFSET_SMALL = DensityUtil.dp2px(2F)
    }


    /**
     * True by default, so a fraction of 1 or more switches to the full-state line unless setData
     * passes false.
     */
    private var mPrecentFull = true
    private var mWidth: Int = 0
    /**
     * Fraction of the track to fill; it is not clamped, so values above 1 or below 0 reach the
     * drawing math unchanged.
     */
    private var mPrecent: Float = 0.0f
    /**
     * Half the view height, set in onSizeChanged; every line and circle is drawn on this y, and it
     * stays 0 until the first size change.
     */
    private var mCenterHeight: Int = 0
    /**
     * These hold color resource ids, not color ints; ResourceUtils.getColor resolves them each
     * time they are painted.
     */
    private var mPaintLineColor = R.color.xizhi_54C9C0
    private var mPaintLineEmptyColor = R.color.xizhi_F5F6F9
    private var mPaintBigColor = R.color.xizhi_C6EDEC
    private var mPaintSmallColor = R.color.xizhi_57CAC6
    /**
     * Nullable; only true shows the node, so null behaves like false.
     */
    private var mIsShowCircle: Boolean? = true
    private lateinit var mPainBig: Paint
    private lateinit var mPaintSmall: Paint
    private lateinit var mPaintLine: Paint
    private var mContext: Context = context

    /**
     * The paints are built here so they exist before any onDraw; all three are lateinit and would
     * throw if read earlier.
     */
    init {
        mContext = context
        init()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measureHeightSize(widthMeasureSpec),
            measureHeightSize(heightMeasureSpec)
        )
    }

    /**
     * Example with 1dp = 2px: EXACTLY 100 returns 100, AT_MOST 100 returns 40, AT_MOST 30 returns
     * 30 and UNSPECIFIED returns 40. onMeasure also applies this to the width spec, so a non-exact
     * width becomes at most 20dp.
     */
    private fun measureHeightSize(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var specSize = MeasureSpec.getSize(measureSpec)
        if (specMode != MeasureSpec.EXACTLY) {
            specSize = if (specMode == MeasureSpec.AT_MOST) {
                DEFAULT_HEIGHT.coerceAtMost(specSize)
            } else {
                DEFAULT_HEIGHT
            }
        }
        return specSize
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mCenterHeight = h / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both paths set mPaintLine's color before each line, so a color left from an earlier
        // frame never carries over.
        if (mPrecent >= 1) {
            if (mPrecentFull) {
                mPaintLine.setColor(ResourceUtils.getColor(R.color.xizhi_FFD300))
                canvas.drawLine(
                    DEFAULT_LINE_OFFSET_SMALL.toFloat(), mCenterHeight.toFloat(),
                    mWidth.toFloat() - DEFAULT_LINE_OFFSET_SMALL,
                    mCenterHeight.toFloat(),
                    mPaintLine
                )
            } else {
                drawMainContent(canvas)
            }
        } else {
            drawMainContent(canvas)
        }
    }

    private fun drawMainContent(canvas: Canvas) {
        val startX = DEFAULT_LINE_OFFSET
        // At 100% or more the 4dp start inset is taken back off, so at exactly 1.0 the fill ends
        // at width - 4dp, the same as the empty track. Example: width 300px, 4dp = 8px, 1.0 gives
        // 8 + 300 - 8 = 300, while 0.5 gives 8 + (300 - 16) * 0.5 = 150. Above 1.0 the fill runs past the
        // track.
        val endX = if (mPrecent >= 1.0f) {
            startX + mWidth * mPrecent - DEFAULT_LINE_OFFSET
        } else {
            startX + (mWidth - 2 * DEFAULT_LINE_OFFSET) * mPrecent
        }
        // The track end depends only on the width, not on the fraction.
        val lastX = width - DEFAULT_LINE_OFFSET
        // The empty remainder is drawn first so that the filled segment, drawn second, covers the
        // overlapping round caps at endX.
        mPaintLine.setColor(ResourceUtils.getColor(mPaintLineEmptyColor))
        canvas.drawLine(
            endX,
            mCenterHeight.toFloat(),
            lastX.toFloat(),
            mCenterHeight.toFloat(),
            mPaintLine
        )
        mPaintLine.setColor(ResourceUtils.getColor(mPaintLineColor))
        canvas.drawLine(
            startX.toFloat(),
            mCenterHeight.toFloat(),
            endX, mCenterHeight.toFloat(),
            mPaintLine
        )

        // Both circles share a centre, with an 8dp outer radius and a 4dp inner radius.
        if (mIsShowCircle == true) {
            mPainBig.setColor(ResourceUtils.getColor(mPaintBigColor))
            mPaintSmall.setColor(ResourceUtils.getColor(mPaintSmallColor))
            // 节点靠近两端时向内偏移，避免被裁切
            if (endX < DensityUtil.dp2px(6F)) {
                // Near the start the centre moves right by only 6dp. Example with 1dp = 2px and a
                // fraction of 0: endX is 8px, the centre is 20px, and the 16px outer circle spans
                // 4px to 36px.
                canvas.drawCircle(
                    endX + DensityUtil.dp2px(6F),
                    mCenterHeight.toFloat(), DensityUtil.dp2px(8F).toFloat(), mPainBig
                )
                canvas.drawCircle(
                    endX + DensityUtil.dp2px(6F),
                    mCenterHeight.toFloat(), DensityUtil.dp2px(4F).toFloat(), mPaintSmall
                )
            } else if (mWidth - endX < DensityUtil.dp2px(6F)) {
                // Example with 1dp = 2px and width 300: endX 296 leaves 4 < 12, so both circles
                // centre at 280 and the 16px outer radius ends at 296. At a fraction of exactly 1
                // with precentFull false, endX equals the width and this branch is taken.
                canvas.drawCircle(
                    endX - DensityUtil.dp2px(8F), mCenterHeight.toFloat(),
                    DensityUtil.dp2px(8F).toFloat(), mPainBig
                )
                canvas.drawCircle(
                    endX - DensityUtil.dp2px(8F), mCenterHeight.toFloat(),
                    DensityUtil.dp2px(4F).toFloat(), mPaintSmall
                )
            } else {
                canvas.drawCircle(
                    endX,
                    mCenterHeight.toFloat(),
                    DensityUtil.dp2px(8F).toFloat(), mPainBig
                )
                canvas.drawCircle(
                    endX, mCenterHeight.toFloat(),
                    DensityUtil.dp2px(4F).toFloat(), mPaintSmall
                )
            }
        }
    }

    /**
     * 初始化
     */
    private fun init() {
        // Fill paints for the node circles; their colors are set at draw time.
        mPainBig = Paint(Paint.ANTI_ALIAS_FLAG)
        mPainBig!!.style = Paint.Style.FILL
        mPaintSmall = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintSmall!!.style = Paint.Style.FILL
        mPaintLine = Paint(Paint.ANTI_ALIAS_FLAG)
        // With a 4dp round-capped stroke, each cap reaches 2dp past the line end. The 4dp inset
        // keeps the track inside the view, and the full-state line's 2dp inset reaches exactly to
        // the edge.
        mPaintLine!!.strokeWidth = DensityUtil.dp2px(4F).toFloat()
        mPaintLine!!.strokeCap = Paint.Cap.ROUND
        mPaintLine!!.style = Paint.Style.STROKE
    }

    /**
     * 设置数据+刷新
     *
     * @param precent(0-1)
     * @param lineColor        线颜色
     * @param bigColor         大节点颜色
     * @param smallColor       小节点颜色
     */
    @JvmOverloads
    fun setData(
        precent: Float,
        precentFull: Boolean = true,
        lineColor: Int = R.color.xizhi_54C9C0,
        bigColor: Int = R.color.xizhi_C6EDEC,
        smallColor: Int = R.color.xizhi_57CAC6,
        isShowCircle: Boolean? = true,
        emptyLineColor: Int? = R.color.xizhi_F5F6F9
    ) {
        // No clamping or validation happens here; the next draw uses the value as given.
        mPrecent = precent
        mPrecentFull = precentFull
        mPaintLineColor = lineColor
        mPaintBigColor = bigColor
        mPaintSmallColor = smallColor
        mIsShowCircle = isShowCircle
        // A null value keeps the current empty-track color, while every other color argument
        // always overwrites, so omitted ones reset to their defaults.
        emptyLineColor?.let { mPaintLineEmptyColor = it }
        // Only a redraw is scheduled, because the measured size does not depend on any of these
        // values.
        invalidate()
    }
}
