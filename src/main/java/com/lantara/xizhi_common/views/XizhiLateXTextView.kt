/*
 * Renders text containing $…$ or $$…$$ LaTeX runs as inline bitmaps, and turns each "#@#" marker
 * into a tappable blank image that collects an answer. setText scans the text into two InnerBitmap
 * lists (formulas and blanks), a parallel list of ClickableSpans and an answers list. setTextImpl
 * rebuilds the whole spannable from those lists. setAnswer, chkAnswer and onEdit each swap one
 * blank's bitmap and call setTextImpl again. When the widest formula is wider than the measured
 * width, onMeasure lets the view grow to that width and dispatchTouchEvent drags the content
 * sideways by shifting its padding. The per-blank methods index lists that setText fills, so
 * setText must run first.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ActivityUtils
import com.tianshaokai.mathkeyboard.KeyboardFragment
import com.tianshaokai.mathkeyboard.getBitmapFromLatex
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.views.dialog.XizhiChineseKeyboardDialog
import kotlin.math.abs

class XizhiLateXTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Callbacks fired from the blank tap handlers (onAnswerChange, with the blank index and the
     * entered text) and from setAnswer (onAllBlankFinished).
     */
    interface Listener {

        fun onAnswerChange(index: Int, latex: String)
        fun onAllBlankFinished(isAllFinished: Boolean)
    }

    /**
     * Width in pixels of the widest formula bitmap, reset to 0 by setText; horizontal dragging is
     * enabled only while it exceeds suggestWidth.
     */
    private var imageMaxWidth = 0// latex的最大宽度
    /**
     * Set once a drag passes 5 px and cleared on ACTION_UP; while it is set, every move event
     * shifts the content.
     */
    private var moveTag = false
    /**
     * X of the last handled touch; it is updated after each shift, so move receives per-event
     * deltas rather than the total drag.
     */
    private var mX: Float = 0f
    /**
     * Reset on each ACTION_DOWN and reported by hasLatexScorlled.
     */
    private var hasMoved = false
    /**
     * Size taken from the width spec in the last onMeasure call, before it is widened to
     * imageMaxWidth.
     */
    private var suggestWidth =0

    /**
     * Dragging is handled only when the content is wider than the view. Every event still reaches
     * super, so clickable spans keep working.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (suggestWidth<imageMaxWidth) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mX = event.x
                    hasMoved = false
                    // Stops scrolling parents from taking over horizontal drags that start on this
                    // view.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Movement of 5 px or less is treated as jitter. For example, a 3 px wobble
                    // during a tap never shifts the content.
                    if (abs(mX - event.x) > 5) {
                        moveTag = true
                        hasMoved = true
                    }
                    if (moveTag) {
                        move(event.x - mX)
                        mX = event.x
                    }
                }
                MotionEvent.ACTION_UP -> {
                    moveTag = false
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Scrolls by lowering paddingStart and raising paddingEnd by the same amount, with
     * paddingStart clamped to the range suggestWidth−imageMaxWidth to 0. Example: suggestWidth 600
     * and imageMaxWidth 900 give the range −300..0. A start padding of −280 moved by −50 would
     * reach −330, so it is clamped to −300 on the start side and 300 on the end side.
     */
    private fun move(childMoveSize:Float){
        val maxScrollSize: Float = (this.suggestWidth-this.imageMaxWidth)/1.0F
        if (paddingStart+childMoveSize>=maxScrollSize&&paddingStart+childMoveSize<=0){

            setPadding(
                    (paddingStart + childMoveSize).toInt(),
                    paddingTop,
                    (paddingEnd -  childMoveSize).toInt(),
                    paddingBottom
            )
        } else
        {
            // Dragging past the left edge snaps back to zero padding.
            if (paddingStart+childMoveSize>0) {
                setPadding(
                        0,
                        paddingTop,
                        0,
                        paddingBottom
                )

            }else{
                // Dragging past the right limit pins the content at the furthest allowed shift.
                setPadding(
                        suggestWidth-imageMaxWidth,
                        paddingTop,
                        -suggestWidth+imageMaxWidth,
                        paddingBottom
                )

            }
        }
    }

    /**
     * Measures at whichever is larger, the spec width or the widest formula, so wide formulas keep
     * their full width. The height is given a very large AT_MOST bound so it follows the content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        suggestWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth =  MeasureSpec.getMode(widthMeasureSpec)
        super.onMeasure(MeasureSpec.makeMeasureSpec(  Math.max(imageMaxWidth, suggestWidth),modeWidth), MeasureSpec.makeMeasureSpec((1 shl 29) - 1, MeasureSpec.AT_MOST))
    }

    /**
     * ImageSpan that centres its drawable on the text line instead of sitting it on the baseline.
     */
    class VerticalCenterImageSpan : ImageSpan {
        constructor(@NonNull context: Context, @NonNull b: Bitmap) : super(context, b) {}

        constructor(@NonNull drawable: Drawable) : super(drawable) {}

        @Override
        override fun draw(
                @NonNull canvas: Canvas,
                text: CharSequence,
                start: Int,
                end: Int,
                x: Float,
                top: Int,
                y: Int,
                bottom: Int,
                @NonNull paint: Paint
        ) {
            val d = drawable
            val fm: Paint.FontMetricsInt = paint.fontMetricsInt
            // Takes the midpoint between baseline+ascent and baseline+descent, then subtracts half
            // the drawable height. Example: y 100, ascent −30, descent 8 gives a midpoint of 89; a
            // 40 px drawable is then drawn from 69 to 109.
            val transY: Int = (y + fm.descent + y + fm.ascent) / 2 - d.bounds.bottom / 2
            canvas.save()
            canvas.translate(x, transY.toFloat())
            d.draw(canvas)
            canvas.restore()
        }

        @Override
        override fun getSize(
                @NonNull paint: Paint,
                text: CharSequence,
                start: Int,
                end: Int,
                @Nullable fm: Paint.FontMetricsInt?
        ): Int {
            val d = drawable
            val rect = d.bounds
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val drHeight = rect.bottom - rect.top
                // Sizes the line to the drawable, centred around a quarter of the font height.
                // Example: font height 40 and drawable height 60 give centerY 10, top 20 and
                // bottom 40, so ascent −40 and descent 20, which together span the 60 px image.
                // The returned width is bounds.right.
                val centerY: Int = fontHeight / 4
                val top = drHeight / 2 - centerY
                val bottom = drHeight / 2 + centerY
                fm.ascent = -bottom
                fm.top = fm.ascent
                fm.bottom = top
                fm.descent = top
            }
            return rect.right
        }
    }

    /**
     * Passed to the underline views when setText renders the blanks, so it must be set before
     * setText.
     */
    private var isShowWhiteBlank = false
    fun setIsShowWhiteBlank(tag:Boolean){
        isShowWhiteBlank = tag
    }


    private var latexText = ""                //文本
    /**
     * One entry per blank, in "#@#" order, sharing indices with innerBlankList and
     * mClickableSpanList.
     */
    private var answers = ArrayList<String>() //答案列表
    /**
     * When a blank is tapped, a null list or a value of 1 at that index opens the math keyboard;
     * any other value opens the Chinese keyboard dialog.
     */
    private var mBlankType: ArrayList<Int>? = null //默认为空则支持软键盘

    /**
     * Read by chkAnswer whenever mMode is not 0.
     */
    private var mAnalysisAnswer = listOf<String>() // 1 解析页的回答

    /**
     * Read by index in showBlankAnswerPopupwindowAt.
     */
    private var mAnalysisResult = listOf<Boolean>() // 2 解析页的正确性
    /**
     * Length of the "(source)" prefix, coloured by setTextImpl.
     */
    private var sourceOffset = 0

    // 问题类别 1：选择题，2：判断题，3：多选题，4：排序题
    private var mQuestionType: Int = 0

    /**
     * Resets the scroll padding and the widest-formula width, builds latexText from the prefix,
     * body and suffix labels, renders every formula and blank, then applies the spans. Span
     * offsets are taken from latexText, not from the raw input.
     */
    @JvmOverloads
    fun setText(latex: String?, source: String = "", questionType: Int = 0, moreTag: String = "" ) {
        val newText = latex?.replace("$\$", "$ $")
        latexText = ""
        sourceOffset = 0
        imageMaxWidth = 0
        setPadding(0, paddingTop, 0, paddingBottom)
        this.moreTag = moreTag
        try {
            latexText = newText?.replace("$\$", "$ $") ?: ""
            if (source != "") {
                // Adds 2 for the parentheses around source.
                sourceOffset = source.length + 2
                latexText = "($source) $newText"
            } else {
                sourceOffset = 0
            }
            mQuestionType = questionType
            // setTextImpl colours the last five characters for types 3 and 4, which is the
            // parenthesised label added here.
            when (questionType) {
                3 -> latexText += " (多选题)"
                4 -> latexText += " (排序题)"
            }
            // setTextImpl colours moreTag.length+2 trailing characters, which is this tag with its
            // parentheses.
            if (moreTag != "") {
                latexText += " (${moreTag})"
            }
            innerLatexList.clear()
            // Each match, including any trailing punctuation the pattern takes, becomes one bitmap
            // covering its start..end range.
            var m = latexPattern1.matcher(latexText)
            while (m.find()) {
                val str = m.group()
                val start = m.start()
                val end = m.end()
                val metrics = DisplayMetrics()
                val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getMetrics(metrics)
                // Example: textSize 48 px at density 3 gives a size argument of 8.
                val bit = str.getBitmapFromLatex(textSize / metrics.density / 2, currentTextColor)
                imageMaxWidth = Math.max(imageMaxWidth, bit.width)
                innerLatexList.add(InnerBitmap(start, end, str, bit))
            }
            innerBlankList.clear()
            // Each "#@#" gets an empty answer, a ClickableSpan and an underline bitmap.
            m = blankPattern.matcher(latexText)
            answers.clear()
            while (m.find()) {
                val start = m.start()
                val end = m.end()
                answers.add("")


                val cs = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The span's position in mClickableSpanList is taken as the blank index.
                        val position = mClickableSpanList.indexOf(this)
                        // Non-editable mode only shows the stored answer and its result; editable
                        // mode opens input.
                        if (!isAnalysisEditable) {
                            showBlankAnswerPopupwindowAt(position)
                        } else {
                            if ((mBlankType?.get(position) ?: 1) == 1) {
                                // The top activity must be an AppCompatActivity for this cast. The
                                // result is stored through setAnswer and then reported to the
                                // listener.
                                keyboardFragment.show((ActivityUtils.getTopActivity() as AppCompatActivity).supportFragmentManager, KeyboardFragment.TAG)
                                keyboardFragment.setOnLatexResult(object : KeyboardFragment.OnLatexResult {
                                    override fun onResult(latex: String?) {
                                        setAnswer(position, latex ?: "")
                                        listener?.onAnswerChange(position, latex ?: "")
                                    }
                                    override fun onClose() {
                                    }
                                })
                            } else {
                                XizhiChineseKeyboardDialog(context) { setAnswer(position, it);listener?.onAnswerChange(position, it) }.show()
                            }
                        }
                    }
                }
                mClickableSpanList.add(cs)
                val xizhiLatexUnderlineTextView = XizhiLatexUnderlineView(context)
                xizhiLatexUnderlineTextView.setMode(mMode)
                xizhiLatexUnderlineTextView.setIsShowStatus(isShowStatus)
                xizhiLatexUnderlineTextView.setText(m.group(), px2sp(textSize), currentTextColor,Color.parseColor("#57CAC6"), null,isShowWhiteBlank)
                innerBlankList.add(InnerBitmap(start, end, m.group(), xizhiLatexUnderlineTextView.getBitmap()))
            }
            setTextImpl(latexText, sourceOffset)
        } catch (e: Exception) {

            Log.e("LaTeX解析失败", e.message ?: "")
            setText(newText, TextView.BufferType.NORMAL)
        }
    }

    private var listener:Listener?=null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * start and end are offsets into latexText. content and bitmap are replaced whenever the blank
     * is redrawn.
     */
    data class InnerBitmap(
            val start: Int, val end: Int,
            var content: String?, var bitmap: Bitmap) {
        override fun toString() = "start: $start, end: $end, content: $content"
    }

    private var innerLatexList = ArrayList<InnerBitmap>()
    private var innerBlankList = ArrayList<InnerBitmap>()
    fun getBlankCount(): Int {
        return innerBlankList.size
    }

    @JvmOverloads
    fun setAnswer(index: Int, latex: String, result: String = latex, refresh: Boolean = true) {
        if (index >= innerBlankList.size) {
            return
        }
        val xizhiLatexUnderlineTextView = XizhiLatexUnderlineView(context)
        xizhiLatexUnderlineTextView.setMode(mMode)
        if (latex != "") {
            xizhiLatexUnderlineTextView.setText(latex, px2sp(textSize), currentTextColor)
            innerBlankList[index].bitmap = xizhiLatexUnderlineTextView.getBitmap()
            innerBlankList[index].content = latex
            answers[index] = result
        }else {
            xizhiLatexUnderlineTextView.setText("", px2sp(textSize), currentTextColor)
            innerBlankList[index].bitmap = xizhiLatexUnderlineTextView.getBitmap()
            innerBlankList[index].content = ""
            answers[index] = ""
        }
        setTextImpl(latexText, sourceOffset)
        // Unfinished if any blank still holds "#@#" (never answered since setText) or the value
        // just set is empty. Example: three blanks, setAnswer(1, "x") while blank 2 still holds
        // "#@#" gives false.
        var isFinished = true
        innerBlankList.forEach {
            if (it.content == "#@#" || latex == "") {
                isFinished = false
            }
        }
        if (refresh) {
            listener?.onAllBlankFinished(isFinished)
        }

    }

    private var tmpLatex = ""
    /**
     * Applied index by index. Entries beyond the blank count are dropped by setAnswer's guard, and
     * each call fires onAllBlankFinished.
     */
    fun setUserAnswers(userAnswer: List<String>) {
        userAnswer.forEachIndexed { index, item ->
            setAnswer(index, item)
        }
    }

    /**
     * Empties every blank. Each call reports false to the listener.
     */
    fun clearUserAnswers() {
        answers.forEachIndexed { i, _ ->
            setAnswer(i, "")
        }
    }


    /**
     * Rebuilds every span from scratch, so it must receive latexText, whose offsets the lists
     * hold.
     */
    private fun setTextImpl(text: CharSequence, offset: Int = 0) {
        val spannableText = SpannableStringBuilder(text)
        if (offset != 0) {
            spannableText.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), 0, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        innerLatexList.forEach {
            spannableText.setSpan(VerticalCenterImageSpan(context!!, it.bitmap), it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        innerBlankList.forEach {
            spannableText.setSpan(
                    VerticalCenterImageSpan(context!!, it.bitmap), it.start, it.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Blanks shown with status get no click span.
            if (!isShowStatus) {
                spannableText.setSpan(mClickableSpanList[innerBlankList.indexOf(it)], it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }


        // Fresh spans are created on every call, so removing them when unused affects nothing
        // already attached.
        val span = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val span2 = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))

        when (mQuestionType) {
            3, 4 -> spannableText.setSpan(span, spannableText.length - 5, spannableText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            else -> spannableText.removeSpan(span)
        }

        if (moreTag != ""){
            spannableText.setSpan(span2, spannableText.length - moreTag.length-2, spannableText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }else spannableText.removeSpan(span2)
        // Bitmaps or imageMaxWidth may have changed, so measurement is redone.
        requestLayout()
        setText(spannableText, TextView.BufferType.SPANNABLE)
    }

    /**
     * 0：用户作答
     * 1：交卷后
     * 2：解析页
     */
    private var mMode: Int = 0

    /**
     * When true, blanks get no ClickableSpan and the underline views draw their status.
     */
    private var isShowStatus: Boolean = false
    fun setIsShowStatus(isShow: Boolean) {
        isShowStatus = isShow
    }


    /**
     * Mode 0 redraws the blank's own content, while other modes draw mAnalysisAnswer[index], which
     * must exist. A null isCorrect redraws without a mark.
     */
    fun chkAnswer(index: Int, isCorrect: Boolean?) {
        val xUnderlineTextView = XizhiLatexUnderlineView(context)
        xUnderlineTextView.setMode(mMode)
        if(mMode==0){
            xUnderlineTextView.setText(innerBlankList.getOrNull(index)?.content, px2sp(textSize), currentTextColor)
        }else{
            xUnderlineTextView.setText(mAnalysisAnswer[index], px2sp(textSize), currentTextColor)
        }
        if (isCorrect!=null){
            xUnderlineTextView.chkAnswer(isCorrect)
        }
        innerBlankList.getOrNull(index)?.let {
            innerBlankList[index]?.bitmap = xUnderlineTextView.getBitmap()
            innerBlankList[index]?.content = innerBlankList[index].content
        }
        setTextImpl(latexText,sourceOffset)
    }




    private var moreTag = ""
    @JvmOverloads
    fun onEdit(index: Int, color: Int? = null) {
        tmpLatex = innerBlankList[index].content.toString()
        val xizhiLatexUnderlineTextView = XizhiLatexUnderlineView(context)
        xizhiLatexUnderlineTextView.setMode(mMode)
        xizhiLatexUnderlineTextView.setIsEditing(true)
        xizhiLatexUnderlineTextView.setText("", px2sp(textSize), currentTextColor)
        if (color != null) {
            xizhiLatexUnderlineTextView.setUnderlineColor(color)
        }
        if (innerBlankList.size != 0) {
            innerBlankList[index].bitmap = xizhiLatexUnderlineTextView.getBitmap()
            innerBlankList[index].content = innerBlankList[index].content
        }
        setTextImpl(latexText, sourceOffset)
    }

    /**
     * Redraws the stored content without firing onAllBlankFinished.
     */
    fun quitEdit(index: Int) {
        setAnswer(index, innerBlankList[index].content ?: "", innerBlankList[index].content ?: "", false)
    }

    private fun px2sp(pxValue: Float): Int {
        val fontScale = this.context.resources.displayMetrics.scaledDensity
        // Divides by scaledDensity and rounds. Example: 44 px at 3.0 gives 14.67 + 0.5, which
        // truncates to 15.
        return (pxValue / fontScale + 0.5).toInt()
    }

    /**
     * Case-insensitive; one or two dollar signs on each side, lazy content that may span lines,
     * and trailing ASCII or full-width commas, periods and exclamation marks, which are drawn
     * inside the bitmap.
     */
    private val latexPattern1 = "(?i)\\$\\$?((.|\\n)+?)\\$\\$?[,.，。!！]*".toPattern()
    private val blankPattern = "#@#".toPattern()


    /**
     * Declared above init, so the value written by setLatexClickable inside init is not
     * overwritten by this initializer.
     */
    private var isAnalysisEditable: Boolean = true

    fun getAnswers(): ArrayList<String> {
        // Shallow copy, so callers cannot change the internal list.
        return answers.clone() as ArrayList<String>
    }

    /**
     * One fragment is reused for every blank; its result callback is replaced on each tap.
     */
    private val keyboardFragment = KeyboardFragment()


    init {

        // A transparent highlight hides the tap flash on clickable spans.
        setHighlightColor(Color.parseColor("#00000000"))
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.XizhiLateXTextView
        )

        // mMode is read before setLatexClickable, which checks for mode 1.
        mMode = a.getInt(R.styleable.XizhiLateXTextView_icon_mode, 0)
        setLatexClickable(a.getBoolean(R.styleable.XizhiLateXTextView_enable_click, true))
        a.recycle()
    }

    /**
     * One span per blank, appended by setText in blank order.
     */
    private val mClickableSpanList = ArrayList<ClickableSpan>()


    /**
     * A null string is ignored. Bitmaps take the colour at render time, so the change shows from
     * the next setText.
     */
    fun setTextColor(color: String?) {
        color?.let {
            setTextColor(Color.parseColor(it))
        }
    }

    /**
     * Affects the paint only; the bitmaps are rendered from size and colour alone.
     */
    fun setBold(isBold: Boolean?) {
        this.paint.isFakeBoldText = isBold ?: false
    }






    /**
     * true enables links and input on tap. false in mode 1 keeps links, but taps show the answer
     * popup. false in any other mode removes the movement method, so spans receive no taps.
     */
    @JvmOverloads
    fun setLatexClickable(isClickable: Boolean = true) {
        movementMethod = if (isClickable) {
            isAnalysisEditable = true
            LinkMovementMethod.getInstance()
        } else if (mMode == 1) {
            isAnalysisEditable = false
            LinkMovementMethod.getInstance()
        } else null

    }

    fun setAnalysisAnswer(answer: ArrayList<String>) {
        mAnalysisAnswer = answer
    }

    /**
     * Switches to non-editable, then marks each blank. When mMode is not 0, setAnalysisAnswer must
     * be called first.
     */
    fun setAnalysisResult(result: List<Boolean>) {
        mAnalysisResult = result
        setLatexClickable(false)
        result.forEachIndexed { index, it ->
            chkAnswer(index, it)
        }
    }

    fun setBlanksType(type: ArrayList<Int>) {
        mBlankType = type
    }

    /**
     * Anchors the popup on the line of the character before the blank, horizontally midway between
     * the blank's first and last character positions. mAnalysisResult must hold the index.
     */
    fun showBlankAnswerPopupwindowAt(index: Int) {
        if (index < innerBlankList.size) {
            val start = innerBlankList[index].start
            val end = innerBlankList[index].end
            val rect = Rect()
            layout.getLineBounds(layout.getLineForOffset(start - 1), rect)

            val posX = (layout.getPrimaryHorizontal(start) + layout.getSecondaryHorizontal(end - 1)) / 2

            AnswerPopupWindow(context).setContent(answers[index], mAnalysisResult[index]).show(this, posX.toInt(), rect.top)
        }
    }

    // 填空题全部只显示下划线
    @JvmOverloads
    fun onlyShowLine(forAnswerSheet: Boolean = false) {
        // Disables input, then draws every blank empty; for an answer sheet the underline uses the
        // text colour.
        setLatexClickable(false)
        repeat(innerBlankList.size) {
            onEdit(it, if (forAnswerSheet) currentTextColor else null)
        }
    }

    /**
     * 内容是否发生过横向滑动
     */
    fun hasLatexScorlled() : Boolean{
        // True once a drag has passed 5 px since the last touch-down.
        return hasMoved
    }

}
