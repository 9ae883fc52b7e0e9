/*
 * Draws a horizontal stacked bar chart of chapter scores, one row per chapter. Each row has the
 * chapter name in a left title column and a bar split into a gained segment and a lost segment,
 * each labelled with its number. setChapterScoreData copies the beans, finds the largest
 * gained-plus-lost total and invalidates. onDraw then scales each bar against that total and moves
 * a shared row y down the view.
 */
package com.lantara.aixizhi.view.holidayplan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidayHomeworkChapterScoreBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils

class XizhiHorizontalBarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {

    private var mContext: Context = context
    private lateinit var mWhitePaint: Paint

    /**
     * Left offset of the chart. mLineStartY is the y of the current row; onDraw resets and
     * advances it, and both drawing helpers read it.
     */
    private var mLineStartX = 0
    private var mLineStartY = 20
    private lateinit var mGotScorePaint: Paint
    private lateinit var mLoseScorePaint: Paint

    private lateinit var mTextPaint: Paint
    private var maxBarWidth = 0
    private var maxTextWidth = 0
    /**
     * Largest chapter total. It must be recomputed whenever the list changes, because onDraw
     * divides by it.
     */
    private var mMaxTotalScore = 0
    private var mBarHeight =
            DensityUtil.dp2px(14f)
    private var mLineInterval = DensityUtil.dp2px(10f)

    private val mChaptersScorelist = arrayListOf<HolidayHomeworkChapterScoreBean>()

    private var mGotSColor: Int = ResourceUtils.getColor(R.color.xizhi_719CFF)
    private var mLoseColor: Int = ResourceUtils.getColor(R.color.xizhi_FFC745)
    private var mTextColor: Int = ResourceUtils.getColor(R.color.xizhi_A2A6B8)
    private var mTextWhiteColor: Int = ResourceUtils.getColor(R.color.white)

    init {
        initView()
        setWillNotDraw(false)
    }

    private fun initView() {
        // Bars are drawn as lines whose stroke width equals the bar height, so each bar is centred
        // vertically on the row's y.
        mGotScorePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mGotScorePaint.color = mGotSColor
        mGotScorePaint.strokeWidth = mBarHeight.toFloat()
        mGotScorePaint.style = Paint.Style.STROKE

        mLoseScorePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLoseScorePaint.style = Paint.Style.FILL
        mLoseScorePaint.color = mLoseColor
        mLoseScorePaint.strokeWidth = mBarHeight.toFloat()
        mLoseScorePaint.style = Paint.Style.STROKE

        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        mTextPaint.color = mTextColor

        mTextPaint.textSize = DensityUtil.dp2px(10f).toFloat()

        mWhitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mWhitePaint.color = mTextWhiteColor
        mWhitePaint.textSize = DensityUtil.dp2px(10f).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        //每次重绘都从顶部开始
        mLineStartY = 20

        //标题占比20%
        maxTextWidth = width / 5

        //条形主体占总宽度的其余部分
        maxBarWidth = width - maxTextWidth

        // Worked example: a width of 500 gives a 100 px title column and a 400 px bar area. With a
        // largest total of 50, a chapter with 30 gained and 10 lost spans 40/50*400 = 320 px, of
        // which 30/40*320 = 240 px is gained and 80 px is lost.
        for (bean in mChaptersScorelist) {
            // Null fields fall back to a placeholder name and zero scores.
            val chapterName: String = bean?.name ?: "未知章节"
            val score = bean?.score ?: 0
            val lose_score = bean?.lose_score ?: 0
            // For a zero total, score/total is 0f/0, which gives NaN; toInt turns NaN into 0, so
            // that chapter draws no bar.
            val totalScore = score + lose_score

            //当前章节的ViewBar最大的长度
            val currentMaxViewValue =
                    (totalScore.toFloat() / mMaxTotalScore * maxBarWidth).toInt()
            //当前条应覆盖宽度内的值
            val currentMaxViewScoreValue =
                    (score.toFloat() / totalScore * currentMaxViewValue).toInt()

            drawChapterText(canvas, chapterName)

            drawChapterBarChart(
                    canvas,
                    score,
                    lose_score,
                    currentMaxViewScoreValue,
                    currentMaxViewValue - currentMaxViewScoreValue
            )

            mLineStartY += (mLineInterval + mBarHeight)
        }
    }

    private fun drawChapterText(canvas: Canvas?, text: String) {
        val textWidth = mTextPaint.measureText(text)
        // A name that fits is right-aligned against the bar area, drawn at the column width minus
        // the text width.
        if (textWidth < maxTextWidth) {
            canvas?.drawText(
                    text,
                    (maxTextWidth - textWidth + mLineStartX),
                    (mLineStartY + 10).toFloat(),
                    mTextPaint
            )
        } else {
            // breakText returns how many leading characters fit in the column. One of them is
            // dropped and the rest of the name is replaced with "...", so if 8 fit, the first 7
            // are kept.
            val breakIndex = mTextPaint.breakText(text, true, maxTextWidth.toFloat(), null) - 1
            if (breakIndex > 0) {
                canvas?.drawText(
                        text.replaceRange(breakIndex, text.length, "...").toString(),
                        mLineStartX.toFloat(),
                        (mLineStartY + 10).toFloat(), mTextPaint
                )
            } else {
                canvas?.drawText(
                        text,
                        mLineStartX.toFloat(),
                        (maxTextWidth.toFloat() + 10), mTextPaint
                )
            }
        }
    }

    private fun drawChapterBarChart(
            canvas: Canvas?,
            gotScore: Int,
            loseScore: Int,
            gotWidth: Int,
            loseWidth: Int
    ) {
        // Bars begin 10 dp to the right of the title column. The gained segment runs from here for
        // gotWidth pixels, and the lost segment continues from where it ends.
        val startX = mLineStartX + maxTextWidth + DensityUtil.dp2px(10f)
        val lineStartYY = mLineStartY

        val gotStopX = mLineStartX + maxTextWidth + gotWidth + DensityUtil.dp2px(10f)
        val gotStopYY = mLineStartY

        canvas?.drawLine(
                startX.toFloat(),
                lineStartYY.toFloat(),
                gotStopX.toFloat(),
                gotStopYY.toFloat(),
                mGotScorePaint
        )

        //绘制得分字段
        if (gotScore != 0) {
            // A score of zero gets no label. Otherwise the label is centred in its segment: a 240
            // px segment with a 20 px label starts 110 px in.
            val textWidth = mWhitePaint.measureText(gotScore.toString())
            val textStartX = startX + ((gotStopX - startX) / 2 - textWidth / 2)
            canvas?.drawText(
                    gotScore.toString(),
                    textStartX,
                    (mLineStartY + 10).toFloat(),
                    mWhitePaint
            )
        }

        val loseStopX = mLineStartX + maxTextWidth + gotWidth + loseWidth + DensityUtil.dp2px(10f)
        val loseStopYY = mLineStartY
        canvas?.drawLine(
                gotStopX.toFloat(),
                lineStartYY.toFloat(),
                loseStopX.toFloat(),
                loseStopYY.toFloat(),
                mLoseScorePaint
        )
        //绘制失分字段
        if (loseScore != 0) {
            // Same centring as the gained label, but within the lost segment that starts at
            // gotStopX.
            val textWidth = mWhitePaint.measureText(loseScore.toString())
            val textStartX = gotStopX + ((loseStopX - gotStopX) / 2 - textWidth / 2)
            canvas?.drawText(
                    loseScore.toString(),
                    textStartX,
                    (lineStartYY + 10).toFloat(),
                    mWhitePaint
            )
        }
    }

    //计算最大值
    private fun calculMaxTotalScore() {
        // Keeps the largest gained-plus-lost total over all beans, counting null scores as 0.
        var currentTotalSct = 0
        for (bean in mChaptersScorelist) {
            val score = (bean.lose_score ?: 0) + (bean.score ?: 0)
            if (currentTotalSct < score) {
                currentTotalSct = score
            }
        }
        mMaxTotalScore = currentTotalSct
    }

    //设置数据
    fun setChapterScoreData(chaptersScorelist: ArrayList<HolidayHomeworkChapterScoreBean>?) {
        // A null or empty list is ignored: the previous data stays and nothing is redrawn.
        chaptersScorelist?.let {
            if (it.isNotEmpty()) {
                mChaptersScorelist.clear()
                mChaptersScorelist.addAll(it)
                //初始化最大和
                calculMaxTotalScore()
                // The maximum is recomputed before invalidate because onDraw scales every bar by
                // it.
                invalidate()
            }

        }
    }
}
