/*
 * Renders a question stem with blanks as styled LaTeX text and lets the user fill each blank
 * through a pop-up keyboard. setStem builds the spannable text, tints the source prefix and type
 * label, and resets one empty answer per blank. Tapping a blank opens KeyboardManager. A non-blank
 * result goes through setBitmapByWebLatex, which renders the LaTeX to a bitmap, frames it with
 * getBlankAnswerBitmap and sets it as an image span over that blank's range. setUserAnswer and
 * showResult reuse the same path to restore answers and mark them right or wrong.
 */
package com.lantara.xizhi_common.latex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.TextView
import com.tianshaokai.mathkeyboard.getBitmapFromLatex
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.views.XizhiLateXTextView.VerticalCenterImageSpan

class StemView : EditableLatexView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    /**
     * 题目题干，包括大题标号，题号，空位等
     */
    fun setStem(stem: ArrayList<LaTeXElementBean>, source: String?, questionType: Int) {
        // A non-empty source is wrapped in parentheses and placed before the stem, e.g. source X
        // gives (X); a null or empty source adds no prefix.
        val sorceStr: String
        val typeStr: String
        if (source != null && source.isNotEmpty()) {
            sorceStr = "($source)"
        } else {
            sorceStr = ""
        }
        // Only types 3 (multi-select) and 4 (ordering) get a trailing label; 0, 1, 2 and any other
        // value add nothing.
        typeStr = when (questionType) {
            0 -> {
                ""
            }
            1 -> {
                ""
            }
            2 -> {
                ""
            }
            3 -> {
                "(多选题)"
            }
            4 -> {
                "(排序题)"
            }
            else -> {
                ""
            }
        }
        val sb = append(sorceStr, stem)
        setLatex(append(sb, typeStr))
        // The prefix span starts at index 0 and the label span covers the last typeStr.length
        // characters, so both rely on the prefix opening builder's text and the label closing it;
        // an empty string gives a zero-length span.
        builder.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#2ABDB2")
            ), 0, sorceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#2ABDB2")
            ),
            builder.length - typeStr.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setText(builder, TextView.BufferType.SPANNABLE)
        // One empty string per blank range; because onAllBlankFinished reports true only when no
        // entry is empty, this marks every blank unanswered.
        mAnswer = MutableList(mBlankRange.size) { "" } as ArrayList<String>
    }

    /**
     * 用户点击到空格处触发，结合findBlankAt获取当前是第几个空格
     */
    override fun clickAt(position: Int, forEdit: Boolean) {
        // Only an editable tap opens a keyboard. It uses the blank's own type when mBlankType has
        // one and LaTeX otherwise, and passes the blank's current answer so it can be edited.
        if (forEdit) {
            KeyboardManager.openKeyboard(
                    mBlankType.getOrNull(position) ?: KeyboardManager.TYPE_LATEX,
                answer.getOrNull(position)
            ) {
                // Null or blank results are dropped, so closing the keyboard with nothing entered
                // leaves the blank's previous answer and image as they were.
                if (!it.isNullOrBlank()) {
                    setBitmapByWebLatex(position, it, null)
                }
            }
        }
    }

    /**
     * 将latex渲染成Bitmap后添加至空格,用来处理空格和字符的整体样式变化
     * @param blankIndex 当前为第几空，从0开始
     * @param latex Web端传来的和mathType一样的latex值
     */
    private fun setBitmapByWebLatex(
        blankIndex: Int,
        latex: String,
        isResult: Boolean?
    ) {
        // Empty LaTeX resets the blank's image. With a result, a new 60dp by 11dp bitmap goes
        // through getBlankAnswerBitmap so the underline and the right or wrong marker still
        // appear. Without one, the plain empty-blank image is used. The stored answer and the
        // listener are not changed on this branch.
        if (latex.isEmpty()) {
            // 选择的内容为空，空格修改为初始状态
            if (blankIndex < mBlankRange.size && blankIndex >= 0) {
                // A range ending past builder's length is skipped, since setSpan would throw for
                // it.
                if (mBlankRange[blankIndex].second <= builder.length) {
                    if (isResult != null) {
                        // isResult为null，则不修改结果题的样式
                        val blankBitmap = Bitmap.createBitmap(
                            DensityUtil.dp2px(60f),
                            DensityUtil.dp2px(11f),
                            Bitmap.Config.ARGB_4444
                        )
                        builder.setSpan(
                            VerticalCenterImageSpan(context, getBlankAnswerBitmap(blankBitmap, isResult)),
                            mBlankRange[blankIndex].first,
                            mBlankRange[blankIndex].second,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        builder.setSpan(
                            VerticalCenterImageSpan(context, getEmptyBlankBitmap()),
                            mBlankRange[blankIndex].first,
                            mBlankRange[blankIndex].second,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                setText(builder, TextView.BufferType.SPANNABLE)
            }
        } else {
            try {
                // 选择的内容不为空
                val dm = DisplayMetrics()
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getMetrics(dm)
                // textSize is in pixels; dividing by the display density gives the size in
                // density-independent units that is passed to the renderer.
                val bitmap = getBitmapFromLatex(latex, (textSize / dm.density))
                val answerBitmap = getBlankAnswerBitmap(bitmap, isResult)

                // An index outside mBlankRange throws here and is caught below, so only the
                // finally steps run.
                if (mBlankRange[blankIndex].second <= builder.length) {
                    builder.setSpan(
                        VerticalCenterImageSpan(context, answerBitmap),
                        mBlankRange[blankIndex].first,
                        mBlankRange[blankIndex].second,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                setText(builder, TextView.BufferType.SPANNABLE)
            } catch (e: Exception) {
            } finally {
                // These steps run whether rendering succeeded or threw, so the answer is stored
                // and the listener is told even when no image was drawn.
                setBlankContent(blankIndex, latex)
                mEditListener?.onAnswerChange(blankIndex, latex)
                // Reports completion only when no blank's answer is still the empty string.
                mEditListener?.onAllBlankFinished(!mAnswer.contains(""))
            }
        }
    }

    /**
     * Frames the rendered answer at half scale over an underline, adding a right or wrong marker
     * at the right edge when isRight is non-null; a null bitmap returns mEmptyBlankBitmap. As an
     * example, take dp2px(16f)=32 and a 300x80 bitmap. The width is 32+150=182 and the image lands
     * at x 16 to 166 after scaling. A 100-wide bitmap is narrower than dp2px(104f)=208, so with
     * dp2px(120f)=240 the width becomes 120 and the left offset 120-50=70. That offset scales to
     * 35, centring the 50-wide image.
     */
    override fun getBlankAnswerBitmap(bitmap: Bitmap?, isRight: Boolean?): Bitmap {
        return if (bitmap != null) {
            var userAnswerLeft = DensityUtil.dp2px(16f)
            // 将用户答案区域设置大一些，100%具备反应结果角标的地方
            var blankWidth = userAnswerLeft + bitmap.width / 2
            // Narrow renders sit centred in a fixed 120dp slot shown at half size; wider ones take
            // the half-width bitmap plus the 16dp left offset, which leaves equal margins once
            // that offset is halved.
            val isOriginalBlank = DensityUtil.dp2px(104f) > bitmap.width
            if (isOriginalBlank) {
                // 如果原始的空格渲染大一些，返回原始空格的长度，样式调整为填空题样式
                blankWidth = DensityUtil.dp2px(120f) / 2
            }
            if (isRight != null) {
                // Extra 12dp on the right holds the result marker; the underline stops short of
                // this strip and the marker is drawn inside it.
                blankWidth += DensityUtil.dp2px(12f)
            }
            val userAnswerTop = DensityUtil.dp2px(3f)
            // The height leaves room for the half-height image, its 3dp top offset (halved when
            // drawn) and the underline 5px above the bottom.
            val blankHeight = bitmap.height / 2 + DensityUtil.dp2px(6f)

            val answerBitmap = Bitmap.createBitmap(blankWidth, blankHeight, bitmap.config)
            val canvas = Canvas(answerBitmap)
            canvas.save()
            // The scale halves both the bitmap and its offsets, which is why the widths above add
            // only half of bitmap.width.
            canvas.scale(0.5f, 0.5f)
            // SRC_IN recolours the formula's pixels to the view's current text colour while
            // keeping their alpha.
            sWebBitmapPaint.colorFilter = PorterDuffColorFilter(
                currentTextColor,
                PorterDuff.Mode.SRC_IN
            )
            if (isOriginalBlank) {
                userAnswerLeft = DensityUtil.dp2px(120f) / 2 - bitmap.width / 2
            }
            canvas.drawBitmap(bitmap, userAnswerLeft.toFloat() / 1f, userAnswerTop.toFloat() / 1f, sWebBitmapPaint)
            // Restoring first lets the underline and marker use unscaled pixel coordinates.
            canvas.restore()
            canvas.drawLine(
                3f, answerBitmap.height - 5f,
                answerBitmap.width.toFloat() - 3f - (if (isRight != null) DensityUtil.dp2px(12f).toFloat() / 1f else 0f),
                answerBitmap.height - 5f,
                mLinePaint
            )
            if (isRight != null) {
                canvas.drawBitmap(
                    if (isRight) mRightResultBitmap else mWrongResultBitmap,
                    answerBitmap.width.toFloat() - DensityUtil.dp2px(12f).toFloat(),
                    0f,
                    paint
                )
            }
            answerBitmap
        } else {
            mEmptyBlankBitmap
        }
    }

    override fun setUserAnswer(index: Int, answer: String, result: Boolean?) {
        setBitmapByWebLatex(index, answer, result)
    }

    /**
     * Locks editing, then redraws each answer with a marker. An mResult entry of 1 means right,
     * and any other or missing entry means wrong. Because the flag is never null here, even empty
     * answers get a marker.
     */
    override fun showResult() {
        setIsEditable(false)
        mAnswer.forEachIndexed { index, s ->
            setBitmapByWebLatex(index, s, mResult.getOrNull(index) == 1)
        }
    }

    /**
     * Built on first use: the right icon drawn into an 11dp-square bitmap, which fits the 12dp
     * marker strip.
     */
    private val mRightResultBitmap by lazy {
        val sourceBitmap = Bitmap.createBitmap(DensityUtil.dp2px(11f), DensityUtil.dp2px(11f), Bitmap.Config.ARGB_4444)
        val rightCanvas = Canvas(sourceBitmap)
        val rightDrawable = resources.getDrawable(com.lantara.xizhi_common.R.drawable.icon_right_jiexi, null)
        rightDrawable.setBounds(0, 0, DensityUtil.dp2px(11f), DensityUtil.dp2px(11f))
        rightDrawable.draw(rightCanvas)
        sourceBitmap
    }

    /**
     * Built on first use in the same way with the wrong icon, so both markers have the same size.
     */
    private val mWrongResultBitmap by lazy {
        val sourceBitmap = Bitmap.createBitmap(DensityUtil.dp2px(11f), DensityUtil.dp2px(11f), Bitmap.Config.ARGB_4444)
        val rightCanvas = Canvas(sourceBitmap)
        val wrongDrawable = resources.getDrawable(com.lantara.xizhi_common.R.drawable.icon_wrong_jiexi, null)
        wrongDrawable.setBounds(0, 0, DensityUtil.dp2px(11f), DensityUtil.dp2px(11f))
        wrongDrawable.draw(rightCanvas)
        sourceBitmap
    }


}
