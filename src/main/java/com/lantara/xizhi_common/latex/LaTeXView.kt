/*
 * Renders a list of elements as one spannable text: plain-text elements are appended as-is, with
 * each "#@#" marker covered by an underline image, and image elements become a one-character "…"
 * placeholder whose picture Glide loads from the element's text. Positions of placeholders and
 * markers are recorded at build time, and the asynchronous Glide callbacks later set spans on the
 * same shared builder at those indexes. Loaded bitmaps are kept unrecolored so refresh can redraw
 * them with the current text color and any background range. When the widest image is wider than
 * the space offered, onMeasure widens the view and touch drags pan the content by shifting the
 * start and end padding against each other.
 */
package com.lantara.xizhi_common.latex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.views.XizhiLateXTextView.VerticalCenterImageSpan
import com.lantara.xizhi_common.views.dialog.BigImageDialog

import java.util.regex.Pattern

import kotlin.math.ceil
import kotlin.math.min
import kotlin.ranges.IntRange

/**
 * 显示文字与latex图片混排的TextView
 * Its default look, LatexViewStyle, is laid over the theme it is made in; attributes set on the
 * view win over it.
 */
open class LaTeXView(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.LatexViewStyle), attrs) {
    /**
     * 背景颜色 key: 字符范围 value: 颜色
     */
    internal val mBackgroundRange = HashMap<IntRange, Int>()
    /**
     * Key is the index of an image placeholder in the builder; value is the bitmap as loaded,
     * before recoloring, so refresh can convert it again with new colors.
     */
    protected val mLatexBitmapRange = HashMap<Int, Bitmap?>()

    /**
     * Returned by convertBitmap when the source bitmap is null.
     */
    private val sEmptyBitmap by lazy { Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8) }
    /**
     * Shared by every convertBitmap call, which replaces its color filter each time.
     */
    protected val sWebBitmapPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Elements from the last build; append adds to this list and rebuilds everything from it.
     */
    private var mLatexResource: ArrayList<LaTeXElementBean> = ArrayList()
    // line -----
    private val sBlankPattern = Pattern.compile("#@#")
    /**
     * Start and exclusive end of each "#@#" marker in the builder; text "a#@#" appended at offset
     * 0 gives (1, 4).
     */
    protected val mBlankRange = ArrayList<Pair<Int, Int>>()


    constructor(context: Context) : this(context, null)

    /**
     * Shared by every setter and by the Glide callbacks, so indexes recorded while building must
     * still match when images arrive.
     */
    internal val mSpannableStringBuilder = SpannableStringBuilder()

    // use text size to control the scale of latex
    private val mLatexScaleRate by lazy {
        // Font line height over webLatexSize (50): a 60 px line gives 1.2, so a 200-wide element
        // loads at 240 px. Lazy, so the text size at first use fixes it.
        paint.fontMetricsInt.let { it.bottom - it.top }.toFloat() / webLatexSize
    }

    /**
     * Underline color for blanks, taken from the hint color, then the style attribute or a
     * subclass default; setTextColor overwrites it.
     */
    protected var mBlankUnderlineColor: Int

    init {
        mBlankUnderlineColor = currentHintTextColor
        // 去掉长按选择区域背景
        setHighlightColor(Color.parseColor("#00000000"))
        // Read against the wrapped theme, so LatexViewStyle supplies values that attrs does not
        // set.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.LaTeXView)
        // A non-null subclass default takes precedence over the XML attribute.
        mBlankUnderlineColor =
            defaultBlankUnderlineColor ?: typeArray.getColor(
                R.styleable.LaTeXView_blank_color,
                mBlankUnderlineColor
            )

        typeArray.recycle()

        paint.isAntiAlias = true
    }

    open fun setLatex(
        latexElements: ArrayList<LaTeXElementBean>?
    ) {
        setLatexImpl(latexElements)
    }

    /**
     * Rebuilds from scratch, dropping earlier background ranges and image bitmaps. nextAction runs
     * after the builder is filled but before setText, so a caller can add its own spans first.
     */
    protected fun setLatexImpl(
        latexElements: ArrayList<LaTeXElementBean>?,
        nextAction: (() -> Unit)? = null
    ) {
        // update span range
        val latexSpans = ArrayList<Int>()
        mSpannableStringBuilder.clear()
        mLatexBitmapRange.clear()
        mBackgroundRange.clear()
        mBlankRange.clear()
        // Reset so the measured width follows only the images of this build.
        imageMaxWidth = 0
        // Undoes any negative padding left from earlier horizontal dragging.
        if (paddingStart < 0) setPadding(0, paddingTop, 0, paddingBottom)

        mLatexResource = latexElements ?: ArrayList()
        // format latexElements to string with mark
        latexElements?.forEach {
            // Type 0 is text, type 1 is an image; any other type adds nothing.
            when (it.type) {
                0 -> {
                    // Matcher positions are relative to this element's text, so this offset turns
                    // them into builder indexes.
                    val old = mSpannableStringBuilder.length
                    mSpannableStringBuilder.append(it.text)
                    sBlankPattern.matcher(it.text).run {
                        while (find()) {
                            val start = start() + old
                            val end = end() + old
                            if (end <= mSpannableStringBuilder.length) {
                                mSpannableStringBuilder.setSpan(
                                    VerticalCenterImageSpan(
                                        context,
                                        getEmptyBlankBitmap()
                                    ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            // Recorded even when the span above is skipped.
                            mBlankRange.add(start to end)
                        }
                    }
                }
                1 -> {
                    mSpannableStringBuilder.append("…")
                    // Mirrors convertBitmap's size: width 200 at rate 1.2 loads 240 px wide, and
                    // 240 / 2 + 8 gives 128.
                    updateImgMaxWidth(((it.width * mLatexScaleRate).toInt() / 2) + 8)
                    latexSpans.add(mSpannableStringBuilder.length - 1)
                }
            }
        }

        nextAction?.invoke()

        // Text goes out first with plain placeholders; images replace them as each load finishes.
        setText(mSpannableStringBuilder, BufferType.SPANNABLE)

        // The n-th image element is paired with the n-th recorded placeholder, so both loops must
        // skip the same elements.
        var scanCount = 0
        latexElements?.forEachIndexed { index, it ->
            if (it.type == 1) {
                setLatexSpan(it, latexSpans[scanCount++])
            }
        }

        requestLayout()
    }

    /**
     * Adds to the current list and rebuilds via setLatex, so every image is requested again.
     */
    fun append(
        latex: ArrayList<LaTeXElementBean>?
    ) {
        if (latex != null) {
            mLatexResource.addAll(latex)
            setLatex(mLatexResource)
        }
    }

    /**
     * Loads the image from the element's text with no disk cache and a 5 s timeout, at its scaled
     * size. All work happens in the listener; the target ignores the result, and any exception
     * while building or starting the request is swallowed, leaving the "…" placeholder.
     */
    private fun setLatexSpan(
        latexElement: LaTeXElementBean,
        position: Int
    ) {
        try {
            val task = Glide.with(context)
                .asBitmap()
                .load(latexElement.text)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .timeout(5000)
                .override(
                    (latexElement.width * mLatexScaleRate).toInt(),
                    (latexElement.height * mLatexScaleRate).toInt()
                )

            task.listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                   // Returning false lets Glide still pass the failure to the target.
                   LatexErrorDialogUtil.with(ActivityUtils.getTopActivity()).show()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Of the background ranges containing the placeholder, the last one met in
                    // HashMap iteration order wins.
                    var background = Color.TRANSPARENT
                    mBackgroundRange.forEach {
                        if (it.key.contains(position)) background = it.value
                    }
                    val bitmap = resource.convertBitmap(currentTextColor, background)
                    mLatexBitmapRange[position] = resource
                    // The builder may have been rebuilt shorter since the request started.
                    if (position + 1 <= mSpannableStringBuilder.length) {
                        mSpannableStringBuilder.setSpan(
                            VerticalCenterImageSpan(
                                context,
                                bitmap
                            ), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Put on the same character as the image so a tap on it opens the full
                        // image from the element's text.
                        mSpannableStringBuilder.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                BigImageDialog(context,latexElement.text).show()
                            }
                        }, position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    setText(mSpannableStringBuilder, BufferType.SPANNABLE)
                    // Returning false lets the target's own onResourceReady also run.
                    return false
                }

            })
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } catch (e: Exception) {}
    }

    /**
     * Draws the source at half size into a bitmap half as large plus 8 by 18 px of margin, at
     * offset (4, 15) in scaled units, i.e. (2, 7.5) px. A 240x100 source gives 128x68 with the
     * image covering 120x50. SRC_IN paints every opaque pixel in the foreground color and keeps
     * its alpha.
     */
    protected fun Bitmap?.convertBitmap(
        foregroundColor: Int = currentTextColor,
        backgroundColor: Int? = null
    ): Bitmap {
        return this?.run {
            // set webViewSizeRate,textcolor and background for given Bitmap
            Bitmap.createBitmap(
                width.div(2).plus(8),
                height.div(2).plus(18),
                config
            ).let { newBitmap ->
                val canvas = Canvas(newBitmap)

                canvas.scale(0.5f, 0.5f)
                canvas.drawColor(backgroundColor ?: Color.TRANSPARENT)
                sWebBitmapPaint.colorFilter =
                    PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(this, 4f, 15f, sWebBitmapPaint)
                newBitmap
            }
        } ?: sEmptyBitmap
    }

    /**
     * All blank markers share this single lazily built bitmap; subclasses may return another.
     */
    protected open fun getEmptyBlankBitmap(): Bitmap {
        return mEmptyBlankBitmap
    }

    /**
     * Hook checked when building mEmptyBlankBitmap; null means the default line is drawn.
     */
    protected open fun getEmptyBlankBitmap(underlineColor: Int): Bitmap? {
        return null
    }

    /**
     * Both ends are inclusive for image backgrounds; an equal range replaces the earlier color.
     * The next setLatexImpl clears it.
     */
    open fun setBackground(color: Int, start: Int, end: Int) {
        mBackgroundRange[start..end] = color
        refresh()
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)

        // Only affects the underline if mLinePaint and mEmptyBlankBitmap have not yet been built.
        mBlankUnderlineColor = color

        refresh()
    }

    /**
     * Re-converts each stored image with the current text color and its background, then lays text
     * backgrounds. setBackground(c, 2, 5) colors text at 2..4 because last is used as an exclusive
     * end, while an image at 5 still gets c through contains.
     */
    protected fun refresh() {
        // 设置背景色
        mLatexBitmapRange.forEach { latex ->
            var color = Color.TRANSPARENT
            mBackgroundRange.forEach {
                if (it.key.contains(latex.key)) color = it.value
            }
            val bitmap = latex.value.convertBitmap(currentTextColor, color)
            if (latex.key + 1 <= mSpannableStringBuilder.length) {
                mSpannableStringBuilder.setSpan(
                    VerticalCenterImageSpan(
                        context,
                        bitmap
                    ), latex.key, latex.key + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        mBackgroundRange.forEach {
            mSpannableStringBuilder.setSpan(
                BackgroundColorSpan(it.value),
                it.key.first,
                min(mSpannableStringBuilder.length, it.key.last),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        setText(mSpannableStringBuilder, BufferType.SPANNABLE)
    }

    /**
     * Lets subclasses edit the spans before calling refreshLatex.
     */
    protected val builder: SpannableStringBuilder get() = mSpannableStringBuilder
    /**
     * Pushes the builder to the view without recoloring images.
     */
    protected fun refreshLatex() {
        setText(mSpannableStringBuilder, BufferType.SPANNABLE)
    }

    // image can move according touch event
    private var mX = 0f
    /**
     * Set once a drag passes 5 px; reset on each down.
     */
    private var hasMoved = false
    /**
     * Once set, every move pans until the finger lifts.
     */
    private var moveTag = false

    /**
     * Panning applies only when content is wider than the offered width. On down, the parent is
     * asked not to intercept so horizontal drags stay here. The event always goes on to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (suggestWidth < imageMaxWidth) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mX = event.x
                    hasMoved = false
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    moveTag = false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (kotlin.math.abs(mX - event.x) > 5) {
                        moveTag = true
                        hasMoved = true
                    }
                    if (moveTag) {
                        move(event.x - mX)
                        mX = event.x
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Shifts paddingStart by distance and paddingEnd oppositely, clamping start to [suggestWidth -
     * imageMaxWidth, 0]. With 300 offered and 400 needed, start at -90 dragged by -20 lands at the
     * -100 bound.
     */
    private fun move(distance: Float) {
        val maxRight = (suggestWidth - imageMaxWidth / 1f)
        if (paddingStart + distance >= maxRight && (paddingStart + distance) <= 0) {
            setPadding(
                (paddingStart + distance).toInt(),
                paddingTop,
                (paddingEnd - distance).toInt(),
                paddingBottom
            )
        } else {
            // Dragged past the start: snap back to no offset.
            if (paddingStart + distance > 0) {
                setPadding(0, paddingTop, 0, paddingBottom)
            } else {
                setPadding(
                    suggestWidth - imageMaxWidth,
                    paddingTop,
                    -suggestWidth + imageMaxWidth,
                    paddingBottom
                )
            }
        }
    }

    // the measured width grows to fit the widest latex image,
    // the content can then be dragged horizontally by touch
    private var imageMaxWidth = 0
    /**
     * Width size from the last measure spec, before widening.
     */
    private var suggestWidth = 0
    /**
     * Keeps the largest width seen since the last reset.
     */
    protected fun updateImgMaxWidth(value: Int) {
        imageMaxWidth = imageMaxWidth.coerceAtLeast(value)
    }
    /**
     * Width keeps the parent's mode but uses the larger of image width and offered size; height
     * gets a very large AT_MOST bound, so the text is never cut vertically.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        suggestWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                imageMaxWidth.coerceAtLeast(suggestWidth),
                MeasureSpec.getMode(widthMeasureSpec)
            ),
            MeasureSpec.makeMeasureSpec((1 shl 29) - 1, MeasureSpec.AT_MOST)
        )

    }
    // =================================== line ============================================
    // text height divisor for the latex scale
    private val webLatexSize = 50

    /**
     * Color is read from mBlankUnderlineColor only at first use.
     */
    protected val mLinePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            color = mBlankUnderlineColor
            strokeWidth = 2f
        }
    }
    protected open val defaultBlankUnderlineColor: Int? get() = null

    /**
     * 60 dp wide and as tall as descent minus ascent; ascent -40 and descent 10 give 50 px with
     * the line at y 45, 3 px in from each side.
     */
    protected val mEmptyBlankBitmap: Bitmap by lazy {
        paint.fontMetrics.run {
            val bitmapWidth = DensityUtil.dp2px(60f)
            // descent > 0;ascent < 0
            val bitmapHeight = ceil(descent - ascent).toInt()
            val lineStartX = 3f
            val lineStopX = bitmapWidth - 3f
            // line 5px above the bottom
            val lineY = bitmapHeight - 5f
            var bitmap = getEmptyBlankBitmap(mBlankUnderlineColor)
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(
                    bitmapWidth,
                    bitmapHeight,
                    Bitmap.Config.ARGB_4444
                ).let {
                    val canvas = Canvas(it)
                    canvas.drawColor(Color.TRANSPARENT)
                    canvas.drawLine(lineStartX, lineY, lineStopX, lineY, mLinePaint)
                    canvas.drawBitmap(it, 0f, 0f, Paint())
                    it
                }
            }
            // Non-null here, since either the hook or the branch above supplied a bitmap.
            bitmap!!
        }
    }
}
