/*
 * Renders each blank of a LaTeX text as a bitmap span, either from keyboard input while editing or
 * from a list of answers with right or wrong marks once results are shown. Answer strings become
 * bitmaps through getBitmapFromLatex or a Glide download, getBlankAnswerBitmap frames them, and
 * the result is set as a span over the blank's range in builder before the text is reset.
 * setRightAnswer and setAnalysisResult must be called before showResult, because showResult reads
 * both lists once. Only the editing path writes mAnswer and notifies mEditListener; the result
 * path leaves them untouched.
 */
package com.lantara.xizhi_common.latex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tianshaokai.mathkeyboard.getBitmapFromLatex
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.views.XizhiLateXTextView.VerticalCenterImageSpan
import com.lantara.xizhi_common.views.AnswerPopupWindow
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable

class AnalysisBlankLatexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditableLatexView(context, attrs) {

    /**
     * Answers drawn by showResult, one per blank index; empty until setRightAnswer is called.
     */
    private var mAnalysisAnswer = listOf<String>()
    /**
     * Right or wrong flag per blank, matched to mAnalysisAnswer by index and read again by the
     * popup.
     */
    private var mAnalysisResult = listOf<Boolean>()

    override fun clickAt(position: Int, forEdit: Boolean) {
        if (forEdit) {
            // The keyboard starts from the blank's type and its current answer; a null string from
            // the callback leaves the blank as it was.
            KeyboardManager.openKeyboard(mBlankType[position], answer.getOrNull(position)){s ->
                if (s != null) {
                    setBitmapByWebLatex(position, s)
                }
            }
        } else {
            //弹出该空的答案及对错
            showPopupWindow(position)
        }
    }

    /**
     * A wide source of width w gets output width w/2 + dp2px(16f), and the half-scaled left offset
     * gives margins of dp2px(16f)/2 on both sides. A narrow source is centred instead: if
     * dp2px(120f) is 240 and w is 100, the output is 120 wide, left is 70 in scaled space (35 px),
     * and the 50 px image spans 35 to 85, centred on 60.
     */
    override fun getBlankAnswerBitmap(bitmap: Bitmap?, isRight: Boolean?): Bitmap {
        if (bitmap != null) {
            // 答案较窄时使用固定宽度并居中绘制
            val isNarrow = DensityUtil.dp2px(104f) > bitmap.width
            val width = if (isNarrow) {
                DensityUtil.dp2px(120f) / 2
            } else {
                bitmap.width / 2 + DensityUtil.dp2px(16f)
            }
            // The extra dp2px(6f) of height leaves room under the half-height image for the
            // underline and the mark dot.
            val b = Bitmap.createBitmap(width, bitmap.height / 2 + DensityUtil.dp2px(6f), bitmap.config)
            val canvas = Canvas(b)
            canvas.save()
            canvas.scale(0.5f, 0.5f)
            // SRC_IN keeps the source's alpha but replaces its colour, so the LaTeX image takes on
            // the view's current text colour.
            sWebBitmapPaint.colorFilter = PorterDuffColorFilter(currentTextColor, PorterDuff.Mode.SRC_IN)
            val left = if (isNarrow) {
                DensityUtil.dp2px(120f) / 2 - bitmap.width / 2
            } else {
                DensityUtil.dp2px(16f)
            }
            canvas.drawBitmap(bitmap, left.toFloat(), DensityUtil.dp2px(3f).toFloat(), sWebBitmapPaint)
            // The mark and underline are drawn after restore, so they use full output pixels
            // rather than the half scale.
            canvas.restore()
            if (isRight != null) {
                //对错标记
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.parseColor(if (isRight) "#57CAC6" else "#FF7676")
                canvas.drawCircle(
                    b.width.toFloat() - DensityUtil.dp2px(4f),
                    b.height.toFloat() - DensityUtil.dp2px(6f),
                    DensityUtil.dp2px(2f).toFloat(),
                    paint
                )
            }
            canvas.drawLine(3f, b.height - 5f, b.width - 3f, b.height - 5f, mLinePaint)
            return b
        }
        // A null source, such as a failed render, falls back to mEmptyBlankBitmap with no mark.
        return mEmptyBlankBitmap
    }

    fun setRightAnswer(rightAnswer: List<String>) {
        mAnalysisAnswer = rightAnswer
    }

    fun setAnalysisResult(analysisResult: List<Boolean>) {
        mAnalysisResult = analysisResult
    }

    override fun getBlankType(index: Int): Int {
        // Indexes outside mBlankType fall back to type 0 instead of throwing.
        return mBlankType.getOrNull(index) ?: 0
    }

    /**
     * for analyse
     */
    override fun showResult() {
        // Editing is turned off before the answers are drawn, so later clicks reach the popup
        // branch of clickAt.
        setIsEditable(false)
        // An index with no entry in mAnalysisResult gets a null result and therefore goes down the
        // editing path, which writes mAnswer and fires the listener.
        mAnalysisAnswer.forEachIndexed { i, s ->
            setBitmapByWebLatex(i, s, mAnalysisResult.getOrNull(i))
        }
    }

    private fun setBitmapByWebLatex(index: Int, latex: String, isResult: Boolean? = null) {
        // Indexes outside mBlankRange are ignored; the inner checks also skip ranges that end past
        // builder's current length.
        if (index in 0..mBlankRange.size -1) {
            if (latex.isEmpty()) {
                if (index >= 0 && index < mBlankRange.size && mBlankRange[index].second <= builder.length) {
                    if (isResult != null) {
                        // An empty answer with a known result still gets a fixed 60 by 11 dp
                        // placeholder, so it shows the underline and the right or wrong dot.
                        val bitmap = Bitmap.createBitmap(
                            DensityUtil.dp2px(60f),
                            DensityUtil.dp2px(11f),
                            Bitmap.Config.ARGB_4444
                        )
                        val blankAnswer = getBlankAnswerBitmap(bitmap, isResult)
                        builder.setSpan(
                            VerticalCenterImageSpan(context, blankAnswer),
                            mBlankRange[index].first,
                            mBlankRange[index].second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        builder.setSpan(
                            VerticalCenterImageSpan(context, getEmptyBlankBitmap()),
                            mBlankRange[index].first,
                            mBlankRange[index].second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    }

                }
                // The text is reset even when no span was set, which redraws builder as it stands.
                this.setText(builder, TextView.BufferType.SPANNABLE)

            } else {
                val dm = DisplayMetrics()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
                // textSize is in pixels, so dividing by density passes the renderer a size in dp.
                val bitmap = latex.getBitmapFromLatex(textSize / dm.density)
                val b = getBlankAnswerBitmap(bitmap, isResult)
                if (index >= 0 && index < mBlankRange.size && mBlankRange[index].second <= builder.length) {
                    builder.setSpan(
                        VerticalCenterImageSpan(context, b),
                        mBlankRange[index].first,
                        mBlankRange[index].second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this.setText(builder, TextView.BufferType.SPANNABLE)

                    // A null result means the input came from the keyboard; only then is the
                    // answer stored and reported. onAllBlankFinished receives true once no stored
                    // answer is empty.
                    if (isResult == null) {
                        //用户答案赋值
                        mAnswer[index] = latex
                        //回调
                        mEditListener?.onAnswerChange(index, latex)
                        //全部填完
                        mEditListener?.onAllBlankFinished(!mAnswer.contains(""))
                    }
                }
            }
        }
    }

    fun showPopupWindow(index: Int) {
        try {
            if (index < mBlankRange.size) {
                val start = mBlankRange[index].first
                val end = mBlankRange[index].second
                val rect = Rect()
                // The line is looked up at the character before the blank, and its top becomes the
                // popup's vertical anchor.
                val line = layout.getLineForOffset(start - 1)
                layout.getLineBounds(line, rect)
                //弹窗水平位置取填空框的中点
                val x = (layout.getPrimaryHorizontal(start) + layout.getSecondaryHorizontal(end - 1)) / 2
                AnswerPopupWindow(context)
                    .setContent(mAnswer.getOrNull(index) ?: "", mAnalysisResult[index])
                    .show(this, x.toInt(), rect.top)
            }
        } catch (e: Exception) {
            //布局未就绪或没有对应结果时不弹出
        }
    }

    override fun setUserAnswer(index: Int, answer: String, result: Boolean?) {
        //解析模式下不回填用户答案
    }

    /**
     * Applies a downloaded blank image the same way setBitmapByWebLatex applies a local render,
     * using the index, result flag and LaTeX captured at construction.
     */
    inner class WebLatexObserver(
        private val index : Int,
        private val isResult : Boolean?,
        private val latex : String
    ): BaseObserver<ResultData<WebLatexBean>>() {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ResultData<WebLatexBean>) {

            val b = t.data

            try {
                //显示由web服务返回的填空
                Glide.with(this@AnalysisBlankLatexView)
                    .asBitmap()
                    .load(b.url)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide handle the failure as usual; the blank
                            // keeps its previous span.
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?,
                                                     model: Any?,
                                                     target: Target<Bitmap>?,
                                                     dataSource: DataSource?,
                                                     isFirstResource: Boolean): Boolean {
                            // Only the index is checked here, not whether the range still fits
                            // inside builder.
                            if (index >= 0 && index < mBlankRange.size) {
                                val bitmap = getBlankAnswerBitmap(resource, isResult)
                                builder.setSpan(
                                    VerticalCenterImageSpan(context, bitmap),
                                    mBlankRange[index].first,
                                    mBlankRange[index].second,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setText(builder, TextView.BufferType.SPANNABLE)
                                if (isResult == null) {
                                    //用户答案赋值
                                    mAnswer[index] = latex
                                    //回调
                                    mEditListener?.onAnswerChange(index, latex)
                                    //全部填完
                                    mEditListener?.onAllBlankFinished(!mAnswer.contains(""))
                                }

                            }
                            // Returning false passes the bitmap on to the CustomTarget below,
                            // which ignores it, so all display work happens in this listener.
                            return false
                        }
                    })
                    .into(object : CustomTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                    })

            } catch (e: Exception) {
            }
        }

        override fun onError(errorData: ErrorData) {
            // Errors from the request only show a short toast; no blank is changed.
            Toast.makeText(context, "出现异常，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }
}
