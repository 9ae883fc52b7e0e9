/*
 * Shows an image loaded from a URL as its background and draws result marks over it. Each mark is
 * a line between two points given as percentages of the view size, coloured through a ResultType,
 * with an optional icon at its end. setResult stores the coordinate lists and starts a Glide
 * bitmap load. When the load completes, the bitmap becomes the background, its size drives
 * onMeasure's aspect-ratio sizing, and isDataInit lets onDraw start drawing.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class HomeworkResultImgView2 @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet?=null,
    defStyleAttr:Int=0
) : View(mContext, attrs, defStyleAttr) {
    private lateinit var xDesList:ArrayList<Int>
    private lateinit var xOriList:ArrayList<Int>
    private lateinit var yDesList:ArrayList<Int>
    private lateinit var yOriList:ArrayList<Int>
    private lateinit var typeList:ArrayList<Int>
    private var isDataInit = false
    private var mBackgroundUrl: String? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * These start at 1 so onMeasure's ratios don't divide by zero before the bitmap arrives; after
     * that they hold the bitmap's pixel size.
     */
    private var imgWidth = 1
    private var imgHeight = 1
    private var resultType: ResultType?=null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec);

        val heightMode = MeasureSpec.getMode(heightMeasureSpec);

        val widthSize = MeasureSpec.getSize(widthMeasureSpec);

        val heightSize = MeasureSpec.getSize(heightMeasureSpec);

        when (widthMode) {
            MeasureSpec.AT_MOST -> {
                when (heightMode) {
                    MeasureSpec.UNSPECIFIED -> setMeasuredDimension(0, 0)
                    MeasureSpec.AT_MOST -> {
                        // Shrinks the image evenly to fit both limits but never enlarges it:
                        // limits of 500x400 and a 1000x600 image give scale 0.5 and a 500x300
                        // view.
                        val scale = minOf(1f, widthSize.toFloat() / imgWidth, heightSize.toFloat() / imgHeight)
                        setMeasuredDimension((imgWidth * scale).toInt(), (imgHeight * scale).toInt())
                    }
                    MeasureSpec.EXACTLY -> {
                        // The width follows the image's aspect ratio from the exact height and
                        // isn't capped by widthSize.
                        val width = imgWidth * heightSize / imgHeight
                        setMeasuredDimension(width, heightSize)
                    }
                }
            }
            MeasureSpec.UNSPECIFIED -> setMeasuredDimension(0, 0)
            MeasureSpec.EXACTLY -> {
                when (heightMode) {
                    // The height follows the aspect ratio from the exact width: a 360 px width
                    // with a 1000x600 image measures 216 px tall.
                    MeasureSpec.UNSPECIFIED -> setMeasuredDimension(widthSize, imgHeight * widthSize / imgWidth)
                    MeasureSpec.AT_MOST -> setMeasuredDimension(widthSize, imgHeight * widthSize / imgWidth)
                    MeasureSpec.EXACTLY -> setMeasuredDimension(widthSize, heightSize)
                }
            }
        }
    }


    /**
     * Every list is read at the indices of typeList, so each of the others needs at least as many
     * entries. Leaving out yDesList makes every line horizontal.
     */
    @JvmOverloads
    fun setResult(mBackgroundUrl: String,
                  typeList: ArrayList<Int>,
                  xOriList: ArrayList<Int>,
                  xDesList: ArrayList<Int>,
                  yOriList: ArrayList<Int>,
                  yDesList: ArrayList<Int> = yOriList) {
        this.typeList = typeList
        this.xOriList = xOriList
        this.xDesList = xDesList
        this.yOriList = yOriList
        this.yDesList = yDesList
        this.mBackgroundUrl = mBackgroundUrl
        Glide.with(mContext)
            .asBitmap()
            .load(mBackgroundUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@HomeworkResultImgView2.background = BitmapDrawable(resource)
                    imgWidth = resource.width
                    imgHeight = resource.height
                    requestLayout()
                    // This is set only after the bitmap arrives, so onDraw skips the marks until
                    // the background and its size are in place.
                    isDataInit = true

                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        postInvalidate()
    }

    /**
     * Only stores the value; the new colours and icons appear on the next redraw.
     */
    fun setResultType(rt:ResultType) {
        resultType = rt
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isDataInit&&canvas!=null){
            typeList.forEachIndexed { i, _ ->
                linePaint.color = resultType?.getLineColor(typeList[i])?:Color.BLACK
                // Converts percent to pixels: xOri 25 on a 400 px canvas starts the line at x =
                // 100.
                canvas.drawLine((xOriList[i] * canvas.width / 100f),
                    (yOriList[i] * canvas.height / 100f),
                    (xDesList[i] * canvas.width / 100f),
                    (yDesList[i] * canvas.height / 100f), linePaint)

                // The icon is a 35 px square whose bottom-left corner sits on the line's end
                // point.
                resultType?.getResultTypeIcon(typeList[i])?.let {
                    it.setBounds(xDesList[i] * canvas.width / 100, yDesList[i] * canvas.height / 100 - 35, xDesList[i] * canvas.width / 100 + 35, yDesList[i] * canvas.height / 100)
                    it.draw(canvas)
                }
            }
        }
    }

    /**
     * Maps each typeList entry to a line colour and an optional end-point icon. With no ResultType
     * set, lines are black and no icons are drawn.
     */
    interface ResultType {
        @ColorInt
        fun getLineColor(type:Int): Int
        fun getResultTypeIcon(type:Int): Drawable?
    }

}
