/*
 * Sizing and drawing share one path. contentWidth and contentHeight derive the natural size from
 * the answer bitmap, the text size and whether a mark is shown. drawBlank paints the fill, the
 * answer, the mark and the underline in that order, for both onDraw and getBitmap. setText renders
 * the LaTeX once into mContent; chkAnswer and the other setters only change what drawBlank adds
 * around it.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lantara.xizhi_common.R
import com.tianshaokai.mathkeyboard.getBitmapFromLatex

/**
 * One blank of a XizhiLateXTextView: the answer written in it (LaTeX) over an underline, handed
 * out through getBitmap() for an image span. An empty answer, or the "#@#" blank marker, gives an
 * empty blank four characters wide.
 *
 * Modes follow XizhiLateXTextView: 0 answering, 1 after submitting, 2 analysis page. Once a result
 * is set with chkAnswer the underline turns green or red; in modes 1 and 2, or when the status is
 * shown, a right or wrong mark follows the answer.
 */
class XizhiLatexUnderlineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var mMode = 0
    private var isShowStatus = false
    private var isEditing = false
    /**
     * null means no result yet, which means no mark and the underline keeps the colour it was
     * given.
     */
    private var mResult: Boolean? = null

    /**
     * 16sp in pixels until setText changes it; for example, at scaledDensity 2 it is 32 px.
     */
    private var mTextSizePx = 16 * resources.displayMetrics.scaledDensity
    private var mUnderlineColor = Color.parseColor("#57CAC6")
    private var mBlankColor: Int? = null
    private var mContent: Bitmap? = null

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A 4dp gap used left of the answer, before the mark and below the content.
     */
    private val mPadding = 4 * resources.displayMetrics.density

    /**
     * Neither this nor setIsShowStatus asks for a new layout or redraw, so a change shows with the
     * next setText, chkAnswer or redraw.
     */
    fun setMode(mode: Int) {
        mMode = mode
    }

    fun setIsShowStatus(isShow: Boolean) {
        isShowStatus = isShow
    }

    /**
     * An editing blank is drawn with a thicker underline.
     */
    fun setIsEditing(editing: Boolean) {
        isEditing = editing
        // Only a redraw is needed, since the line width does not change the measured size.
        invalidate()
    }

    fun setUnderlineColor(color: Int) {
        mUnderlineColor = color
        invalidate()
    }

    /**
     * textSize is in sp. A null underlineColor keeps the current one. blankColor fills the blank
     * behind the answer; without it, isShowWhiteBlank fills the blank white.
     */
    fun setText(
        text: String?,
        textSize: Int,
        textColor: Int,
        underlineColor: Int? = null,
        blankColor: Int? = null,
        isShowWhiteBlank: Boolean = false
    ) {
        mTextSizePx = textSize * resources.displayMetrics.scaledDensity
        underlineColor?.let { mUnderlineColor = it }
        // An explicit blankColor wins over isShowWhiteBlank; with neither, the fill is cleared, so
        // an earlier fill does not carry over.
        mBlankColor = blankColor ?: if (isShowWhiteBlank) Color.WHITE else null
        // Surrounding dollar signs are stripped, so "$x^2$" becomes "x^2"; a null text becomes
        // empty.
        val latex = if (text == "#@#") "" else text?.trim('$') ?: ""
        // Same size rule as XizhiLateXTextView's formulas, so the answer matches the text around it.
        mContent = if (latex.isBlank()) null
        else latex.getBitmapFromLatex(mTextSizePx / resources.displayMetrics.density / 2, textColor)
        // The new bitmap can change the width, hence a new layout as well as a redraw.
        requestLayout()
        invalidate()
    }

    fun chkAnswer(isCorrect: Boolean) {
        mResult = isCorrect
        // Replaces any colour set earlier through setUnderlineColor or setText.
        mUnderlineColor = Color.parseColor(if (isCorrect) "#57CAC6" else "#FF6B6B")
        invalidate()
    }

    private fun isMarkShown() = mResult != null && (mMode != 0 || isShowStatus)

    /**
     * For example, 32 px text gives a 28 px mark (28.8 truncated).
     */
    private fun markSize() = (mTextSizePx * 0.9f).toInt()

    private fun contentWidth(): Int {
        val answerWidth = mContent?.width?.toFloat() ?: (mTextSizePx * 4)
        val markWidth = if (isMarkShown()) markSize() + mPadding else 0f
        // For example, with no answer, 32 px text, 4 px padding and no mark, the width is 8 + 128
        // = 136 px; a shown mark adds 28 + 4.
        return (mPadding * 2 + answerWidth + markWidth).toInt()
    }

    private fun contentHeight(): Int {
        // At least 1.2 times the text size, so an empty blank keeps a line's height; for example,
        // 32 px text gives 38.4 + 4 = 42 px.
        val answerHeight = maxOf(mContent?.height?.toFloat() ?: 0f, mTextSizePx * 1.2f)
        return (answerHeight + mPadding).toInt()
    }

    /**
     * resolveSize keeps the natural size unless the parent's spec is exact or smaller.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(contentWidth(), widthMeasureSpec),
            resolveSize(contentHeight(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBlank(canvas, width, height)
    }

    private fun drawBlank(canvas: Canvas, w: Int, h: Int) {
        // 1dp normally and 2dp while editing.
        val lineWidth = (if (isEditing) 2 else 1) * resources.displayMetrics.density
        mBlankColor?.let {
            mPaint.style = Paint.Style.FILL
            mPaint.color = it
            canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), mPaint)
        }
        var x = mPadding
        mContent?.let {
            // The answer is centred vertically in the space above the underline.
            canvas.drawBitmap(it, x, (h - lineWidth - it.height) / 2, null)
            x += it.width
        }
        if (mContent == null) {
            // An empty blank reserves four text-size widths, as contentWidth does, so the mark
            // lands after the gap.
            x += mTextSizePx * 4
        }
        if (isMarkShown()) {
            val size = markSize()
            resources.getDrawable(
                if (mResult == true) R.drawable.icon_right_jiexi else R.drawable.icon_wrong_jiexi, null
            )?.let {
                val left = (x + mPadding).toInt()
                val top = ((h - size) / 2f).toInt()
                it.setBounds(left, top, left + size, top + size)
                it.draw(canvas)
            }
        }
        mPaint.style = Paint.Style.FILL
        mPaint.color = mUnderlineColor
        // Drawn last and across the full width, so it sits on top of the fill.
        canvas.drawRect(0f, h - lineWidth, w.toFloat(), h.toFloat(), mPaint)
    }

    /**
     * The blank drawn at its own size, whether or not this view was ever laid out.
     */
    fun getBitmap(): Bitmap {
        // Sized from contentWidth and contentHeight rather than the laid-out width and height.
        // Each call returns a new bitmap that the caller owns.
        val w = contentWidth()
        val h = contentHeight()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawBlank(Canvas(bitmap), w, h)
        return bitmap
    }
}
