/*
 * Turns the blanks laid out by LaTeXView into tappable spans and keeps one answer string per
 * blank. Subclasses supply per-blank answer updates, tap handling, result display and answer
 * images. setLatex clears the answers, then for every blank range attaches a ClickableSpan that
 * passes the blank's index to clickAt, adding an empty answer in the same pass so answer and blank
 * indices match. While editing is allowed, empty blanks are drawn with a placeholder icon at the
 * top centre of the underline image.
 */
package com.lantara.xizhi_common.latex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.views.XizhiLateXTextView.VerticalCenterImageSpan

abstract class EditableLatexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LaTeXView(context, attrs) {
    protected var mEditListener: EditListener? = null
    /**
     * One entry per blank, in the order of mBlankRange; an empty string marks an unanswered blank,
     * which is the only kind setIsEditable redraws.
     */
    protected var mAnswer: ArrayList<String> = ArrayList()
    protected var mResult: List<Int> = emptyList()
    protected var mBlankType: ArrayList<Int> = ArrayList()

    @DrawableRes
    protected var mBlankPlaceHolder: Int? = null

    protected var isAllowEditing = false

    // 空白图加上占位图
    protected val mEditableEmptyBlankBitmap by lazy {
        // Being lazy, it is built once on first use and keeps the underline color of that moment,
        // while getEmptyBlankBitmap draws a fresh copy on each call.
        getEmptyBlankBitmapWithPlaceHolder(mBlankUnderlineColor)
                ?: mEmptyBlankBitmap
    }

    // 空白占位图标
    protected val mBlankPlaceHolderBitmap by lazy {
        // A transparent 12dp square that is filled only when a placeholder drawable id is set;
        // being lazy, it sees the id that init reads.
        Bitmap.createBitmap(
                DensityUtil.dp2px(12f),
                DensityUtil.dp2px(12f),
                Bitmap.Config.ARGB_4444
        ).also { bit ->
            val canvas = Canvas(bit)
            val bd = mBlankPlaceHolder?.let {
                resources.getDrawable(it, null)
            }
            bd?.let {
                it.setBounds(0, 0, DensityUtil.dp2px(12f), DensityUtil.dp2px(12f))
                it.draw(canvas)
            }

        }
    }


    init {
        highlightColor = 0 // 不要长按高亮效果
        movementMethod =
            LinkMovementMethod.getInstance() // 必须要有 否则ClickableSpan 不会响应点击事件

        // apply returns the TypedArray itself, so recycle runs only after both attributes have
        // been read.
        context.obtainStyledAttributes(attrs, R.styleable.EditableLatexView).apply {
            mBlankPlaceHolder = getResourceId(
                    R.styleable.EditableLatexView_blank_placeholder,
                    R.drawable.icon_tiankong
            )
            isAllowEditing =
                    getBoolean(R.styleable.EditableLatexView_editable, false)
        }.recycle()
        // At construction mAnswer is still empty, so this only records the flag and replaces no
        // span yet.
        setIsEditable(isAllowEditing)
    }

    override fun setLatex(latexElements: ArrayList<LaTeXElementBean>?) {
        mAnswer.clear()
        setLatexImpl(latexElements) {
            mBlankRange.forEachIndexed { i, pair ->
                builder.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // i is fixed per span, but isAllowEditing is read at tap time, so
                                // a later setIsEditable call changes how existing spans react.
                                clickAt(i, isAllowEditing)
                            }

                        },
                        pair.first,
                        pair.second,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Keeps mAnswer the same size as mBlankRange: three blanks give three empty
                // strings, which setBlankContent and setIsEditable rely on for their index checks.
                mAnswer.add("")
            }
        }
    }

    val blankCount: Int
        get() = mBlankRange.size

    /**
     * 空的输入类型，未设置时为1
     */
    protected open fun getBlankType(index: Int) =
            mBlankType.getOrNull(index) ?: 1


    fun setEditListener(listener: EditListener) {
        this.mEditListener = listener
    }

    /**
     * 更新用户的答案
     */
    abstract fun setUserAnswer(index: Int, answer: String, result: Boolean? = null)


    fun setUserAnswer(answer: List<String>) {
        // Copies the caller's list, so later changes on either side stay separate.
        this.mAnswer = answer.toMutableList() as ArrayList<String>
        mAnswer.forEachIndexed { index, s ->
            setUserAnswer(index, s)
        }
    }

    fun setUserAnswer(answer: ArrayList<String>) {
        // Unlike the List overload, this keeps the caller's list itself, so both sides share one
        // list; each entry is then pushed through the abstract per-index setter.
        this.mAnswer = answer
        mAnswer.forEachIndexed { index, s ->
            setUserAnswer(index, s)
        }
    }

    abstract fun showResult()
    fun setBlankType(blankType: ArrayList<Int>) {
        this.mBlankType = blankType
    }

    val answer: ArrayList<String>
        get() = mAnswer.clone() as ArrayList<String>

    override val defaultBlankUnderlineColor: Int?
        get() = Color.parseColor("#2ABDB2")

    /**
     * 点击第position个空，forEdit表示是否可编辑
     */
    protected abstract fun clickAt(position: Int, forEdit: Boolean)
    protected open fun setBlankContent(index: Int, content: String) {
        // Only indices already present are overwritten; an index at or past the blank count is
        // ignored rather than appended.
        if (index < mAnswer.size) {
            mAnswer[index] = content
        }
    }

    /**
     * 设置做题结果
     */
    fun setResult(result: List<Int>) {
        this.mResult = result
    }

    /**
     * 加绿勾或红叉 并为对答案留间隙
     */
    protected abstract fun getBlankAnswerBitmap(bitmap: Bitmap?, isRight: Boolean? = null): Bitmap

    /**
     * 绘制占位空白纸
     */
    protected open fun getEmptyBlankBitmapWithPlaceHolder(@ColorInt underlineColor: Int): Bitmap {
        val newEmptyBlankBitmap = Bitmap.createBitmap(
                mEmptyBlankBitmap.width,
                mEmptyBlankBitmap.height,
                mEmptyBlankBitmap.config
        )

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(newEmptyBlankBitmap)
        canvas.drawBitmap(mEmptyBlankBitmap, 0f, 0f, paint)
        // Centres the icon horizontally at the top edge: a blank 100px wide and an icon 36px wide
        // give x = (100 - 36) / 2 = 32.
        canvas.drawBitmap(
                mBlankPlaceHolderBitmap,
                (mEmptyBlankBitmap.width - mBlankPlaceHolderBitmap.width) / 2f,
                0f,
                paint
        )

        return newEmptyBlankBitmap
    }

    /**
     *  编辑显示带提示的，答案显示普通下划线
     */
    override fun getEmptyBlankBitmap(): Bitmap {
        return if (isAllowEditing) getEmptyBlankBitmapWithPlaceHolder(mBlankUnderlineColor)
        else mEmptyBlankBitmap
    }

    /**
     * 设置能否编辑
     */
    fun setIsEditable(editable: Boolean = true) {
        isAllowEditing = editable
        // Only unanswered blanks get a new image span over their range, while answered blanks keep
        // theirs. The range check skips answers with no matching blank, as after setUserAnswer
        // passed more entries than there are blanks.
        mAnswer.forEachIndexed { index, s ->
            if (s == "" && index < mBlankRange.size && index >= 0) {
                builder.setSpan(
                        VerticalCenterImageSpan(
                                context,
                                getEmptyBlankBitmap()
                        ),
                        mBlankRange[index].first,
                        mBlankRange[index].second,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    interface EditListener {
        fun onAnswerChange(position: Int, latex: String)
        fun onError(e: Exception) {}
        fun onAllBlankFinished(anyNotEmpty: Boolean)
    }
}
