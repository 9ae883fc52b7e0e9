/*
 * Draws one horizontal stacked bar from an ArchiveMasterListItemBean, with four colored segments
 * for the perfect, base, weak and unknown counts, and writes each count centered on any segment
 * wide enough to hold it. A caller passes the bean and a maximum count to
 * setChapterMasterDetailData, which stores both and invalidates. onDraw then records the current
 * size and calls drawRect. The bar's total length is sum/max of the view width, and each segment
 * gets its share of that length by count. A bitmap is drawn above the weak segment when the bean's
 * isShowConquer flag is true.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.response.ArchiveMasterListItemBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils

// 学案 知识点掌握情况的 View
class LearnArchiveChapterMasterDetailView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private lateinit var mTextPaint: Paint
    private lateinit var mPerfectPaint: Paint
    private lateinit var mBasePaint: Paint
    private lateinit var mWeakPaint: Paint
    private lateinit var mUnkonwPaint: Paint

    private lateinit var mBitmap:Bitmap
    /**
     * Only mBitmapWidth is read when placing the bitmap, and drawBitmap draws it at its decoded
     * size. These two values only set offsets.
     */
    private var mBitmapWidth: Int = DensityUtil.dp2px(20f).toInt()
    private var mBitmapHeight: Int = DensityUtil.dp2px(18f).toInt()
    private lateinit var mBitmapPaint: Paint

    private var mDetailStartX = DensityUtil.dp2px(16f).toInt()
    /**
     * This is the vertical center of the bar, below the 18dp reserved for the bitmap plus a 10dp
     * gap. The bitmap itself is drawn from y = 0.
     */
    private var mDetailStartY = mBitmapHeight + DensityUtil.dp2px(10f).toInt()

    private var mTextColor = ResourceUtils.getColor(R.color.xizhi_white)
    private var mPerfectColor = ResourceUtils.getColor(R.color.xizhi_FFD654)
    private var mBaseColor = ResourceUtils.getColor(R.color.xizhi_80D1FF)
    private var mWeakColor = ResourceUtils.getColor(R.color.xizhi_FFA8AB)
    private var mUnkonwColor = ResourceUtils.getColor(R.color.xizhi_D9D9D9)

    private var mRectHeight = DensityUtil.dp2px(16f).toInt()
    /**
     * Replaced with the real view width on every onDraw, so 300 only applies before the first
     * draw.
     */
    private var mWidth = 300
    private var mHeight = DensityUtil.dp2px(35f).toInt()

    // 最大掌握宽度，剩余宽度为空白
    private var mRealWidth = 300

    private var mMasterDetail:ArchiveMasterListItemBean? = null

    /**
     * This is the denominator for the bar's length. When the sum of the four counts equals this
     * value, the bar spans the full width before the 32dp trim.
     */
    private var mMaxMasterNum = 1

    init {
        initPaint()
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false)
    }

    private fun initPaint(){
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint.color = mTextColor
        mTextPaint.textAlign = Paint.Align.CENTER
        mTextPaint.textSize = DensityUtil.dp2px(10f).toFloat()

        mPerfectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPerfectPaint.color = mPerfectColor
        // Each segment is drawn as a stroked line with this width, so it shows as a 16dp-tall band
        // centered on mDetailStartY. The default butt cap ends the band exactly at its end x.
        mPerfectPaint.strokeWidth = mRectHeight.toFloat()
        mPerfectPaint.style = Paint.Style.STROKE

        mBasePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBasePaint.color = mBaseColor
        mBasePaint.strokeWidth = mRectHeight.toFloat()
        mBasePaint.style = Paint.Style.STROKE

        mWeakPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mWeakPaint.color = mWeakColor
        mWeakPaint.strokeWidth = mRectHeight.toFloat()
        mWeakPaint.style = Paint.Style.STROKE

        mUnkonwPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mUnkonwPaint.color = mUnkonwColor
        mUnkonwPaint.strokeWidth = mRectHeight.toFloat()
        mUnkonwPaint.style = Paint.Style.STROKE

        // 小皇冠
        mBitmap = BitmapFactory.decodeResource(context.resources,R.drawable.xizhi_app_icon_learn_archvie_chapter_master_list_detail_weak)
        mBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBitmapPaint.isDither = true
        mBitmapPaint.style = Paint.Style.STROKE
    }

    /**
     * super sets the default size first. Any AT_MOST (wrap_content) dimension is then replaced
     * with 200 raw pixels, not dp. EXACTLY keeps the spec size. For example, wrap_content width
     * with an exact height of 500 measures as 200x500.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // AT_MOST（wrap_content） EXACTLY(match_parent)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // 处理wrap_content
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(200, 200)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(200, heightSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, 200)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reading the width at draw time lets the bar scale to the laid-out size rather than the
        // measured default.
        mWidth = width
        mHeight = height
        drawRect(canvas)
    }

    private fun drawRect(canvas: Canvas?){
        // 画各部分的长度
        val perfectNum = mMasterDetail?.perfectNum?:0
        val baseNum = mMasterDetail?.baseNum?:0
        val weakNum = mMasterDetail?.weakNum?:0
        val unknowNum = mMasterDetail?.unkonwNum?:0

        val sumNum = perfectNum + baseNum + weakNum + unknowNum
        // When the bean is null or all counts are zero, nothing is drawn. This also keeps the rate
        // divisions below from dividing by zero.
        if(sumNum <= 0){
            return
        }

        // 按占最大数量的比例计算宽度，接近满宽时减去 32dp
        val tempRealWidth = (sumNum.toFloat() / mMaxMasterNum * mWidth).toInt()
        // The trim applies when the computed length comes within 32dp of the view width. With
        // width 1000px, density 3 and sum equal to max, the length 1000 becomes 904. Starting at
        // 16dp (48px), the bar then ends 48px before the right edge. With half the max, 500 leaves
        // a 500px gap and is kept.
        mRealWidth = if(mWidth - tempRealWidth <= DensityUtil.dp2px(32f)){
            tempRealWidth - DensityUtil.dp2px(32f)
        }else{
            tempRealWidth
        }
        val perfectRate = perfectNum / sumNum.toFloat()
        val baseRate = baseNum /  sumNum.toFloat()
        val weakRate = weakNum /  sumNum.toFloat()
        val unknowRate  = unknowNum /  sumNum.toFloat()

        // Each width is truncated on its own, so the four widths can total slightly less than
        // mRealWidth. For example, 100px split over counts 1,1,1 gives 33 each, 99 in all.
        val perfectWidth = (mRealWidth * perfectRate).toInt()
        val baseWidth = (mRealWidth * baseRate).toInt()
        val weakWidth = (mRealWidth * weakRate).toInt()
        val unknowWidth = (mRealWidth * unknowRate).toInt()
        // 画完美
        if(perfectWidth > 0){
            // Segments are laid end to end from mDetailStartX. Each later start is the sum of the
            // earlier widths, so a skipped zero-width segment adds nothing and shifts nothing.
            val startX = mDetailStartX
            val startY = mDetailStartY
            val endX = mDetailStartX + perfectWidth
            val endY = mDetailStartY
            canvas?.drawLine(startX.toFloat(),startY.toFloat(),endX.toFloat(),endY.toFloat(),mPerfectPaint)
            // 画文字
            val perfectStr = "${perfectNum}"
            // The label is drawn only if its width plus a 10px margin fits. For example, a
            // 12px-wide number needs a segment of at least 22px.
            if(mTextPaint.measureText(perfectStr) + 10 <= perfectWidth){
                // 文字居中
                val textCenterX = mDetailStartX + perfectWidth/2
                // drawText's y is the baseline. Placing it (16dp − 10dp)/2 = 3dp below the band
                // center, for 10dp text, roughly centers the digits vertically. textAlign CENTER
                // makes x the horizontal middle.
                val textCenterY = mDetailStartY + (mRectHeight - DensityUtil.dp2px(10f))/2
                canvas?.drawText(perfectStr,textCenterX.toFloat(), textCenterY.toFloat(),mTextPaint)
            }
        }

        // 画良好
        if(baseWidth  > 0){
            val startX = mDetailStartX + perfectWidth
            val startY = mDetailStartY
            val endX = mDetailStartX + perfectWidth + baseWidth
            val endY = mDetailStartY
            canvas?.drawLine(startX.toFloat(),startY.toFloat(),endX.toFloat(),endY.toFloat(),mBasePaint)
            // 画文字
            val baseStr = "${baseNum}"
            if(mTextPaint.measureText(baseStr) + 10 <= baseWidth){
                // 文字居中
                val textCenterX = startX + baseWidth/2
                val textCenterY = mDetailStartY + (mRectHeight - DensityUtil.dp2px(10f))/2
                canvas?.drawText(baseStr,textCenterX.toFloat(), textCenterY.toFloat(),mTextPaint)
            }
        }

        // 画薄弱
        if(weakWidth  > 0){
            // The weak segment starts after both the perfect and base widths.
            val startX = mDetailStartX + perfectWidth + baseWidth
            val startY = mDetailStartY
            val endX = mDetailStartX + perfectWidth + baseWidth + weakWidth
            val endY = mDetailStartY
            canvas?.drawLine(startX.toFloat(),startY.toFloat(),endX.toFloat(),endY.toFloat(),mWeakPaint)
            // 画文字
            val weakStr = "${weakNum}"
            if(mTextPaint.measureText(weakStr) + 10 <= weakWidth){
                // 文字居中
                val textCenterX = startX + weakWidth/2
                val textCenterY = mDetailStartY + (mRectHeight - DensityUtil.dp2px(10f))/2
                canvas?.drawText(weakStr,textCenterX.toFloat(), textCenterY.toFloat(),mTextPaint)
            }

            // Because this check sits inside the weakWidth > 0 block, the bitmap appears only when
            // the weak segment is drawn. Its left edge is one bitmap width (20dp) left of the
            // segment's center.
            if(mMasterDetail?.isShowConquer == true){
                // 皇冠
                val crownLeft = startX + weakWidth/2  - mBitmapWidth
                val crownTop = 0
                canvas?.drawBitmap(mBitmap,crownLeft.toFloat(),crownTop.toFloat(),mBitmapPaint)
            }
        }

        // 画未测
        if(unknowWidth  > 0){
            val startX = mDetailStartX + perfectWidth + baseWidth + weakWidth
            val startY = mDetailStartY
            val endX = mDetailStartX + perfectWidth + baseWidth + weakWidth + unknowWidth
            val endY = mDetailStartY
            canvas?.drawLine(startX.toFloat(),startY.toFloat(),endX.toFloat(),endY.toFloat(),mUnkonwPaint)
            // 画文字
            val unknowStr = "${mMasterDetail?.unkonwNum ?: 0}"
            if(mTextPaint.measureText(unknowStr) + 10 <= unknowWidth){
                // 文字居中
                val textCenterX = startX + unknowWidth/2
                val textCenterY = mDetailStartY + (mRectHeight - DensityUtil.dp2px(10f))/2
                canvas?.drawText(unknowStr,textCenterX.toFloat(), textCenterY.toFloat(),mTextPaint)
            }
        }
    }

    /**
     * The data only changes what is drawn, not the measured size, so invalidate() without
     * requestLayout() redraws with the new counts and max.
     */
    fun setChapterMasterDetailData(data:ArchiveMasterListItemBean,max:Int){
        mMasterDetail = data
        this.mMaxMasterNum = max
        invalidate()
    }
}
