/*
 * Draws a grouped bar chart of knowledge-point mastery, with one group per item and two bars each
 * for the almost and perfect counts, or shows an empty placeholder when there is no data.
 * setPointMasterData copies the list into mMasterDegreeList and then calls formatBarChart and
 * formatData in that order. Both read that shared list: the Y-axis range and the X-axis labels
 * come from it, and the entries are built from it. X positions start at 1, so item i sits in the
 * group whose label maps back to index i.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.local.ArchivePointMasterDetail
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.getString

class LearnArchiveMasterDegreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Private copy read by the axis formatter, calculMaxData and formatData; it is replaced only
     * when non-empty data arrives.
     */
    private var mMasterDegreeList = ArrayList<ArchivePointMasterDetail>()

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_learn_archive_master_degree, this, true)
    }

    //设置栏状图数据
    fun setPointMasterData(lists: ArrayList<ArchivePointMasterDetail>?) {
        // On null or empty input the old list and chart data are kept, only hidden behind the
        // placeholder.
        if (lists == null || lists.isEmpty()) {
            findViewById<RelativeLayout>(R.id.learn_archive_master_degree_barchart_empty).visibility = View.VISIBLE
            findViewById<BarChart>(R.id.learn_archive_master_degree_barchart).visibility = View.GONE
            return
        }
        findViewById<RelativeLayout>(R.id.learn_archive_master_degree_barchart_empty).visibility = View.GONE
        findViewById<BarChart>(R.id.learn_archive_master_degree_barchart).visibility = View.VISIBLE
        // Must be filled before formatting, since the Y-axis maximum and the label formatter both
        // read this list.
        mMasterDegreeList.clear()
        mMasterDegreeList.addAll(lists)
        formatBarChart()
        formatData()
    }

    private fun formatBarChart() {
        findViewById<BarChart>(R.id.learn_archive_master_degree_barchart).apply {
            // Touch, drag and X scaling are turned off, so the chart is display only.
            setTouchEnabled(false)
            setDragEnabled(false)
            setScaleXEnabled(false)
            description.isEnabled = false

            legend.apply {
                textColor = ResourceUtils.getColor(R.color.xizhi_A2A6B8)
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
                formSize = DensityUtil.dp2px(3f).toFloat()
            }

            description.isEnabled = false

            extraTopOffset = 15f//顶部增加offset
            //设置格式

            setFitBars(true)
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                axisLineColor = ResourceUtils.getColor(R.color.xizhi_D8D8D8)
                textColor = ResourceUtils.getColor(R.color.xizhi_A2A6B8)
                setCenterAxisLabels(true)
                setDrawGridLines(false)
                granularity = 1f
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Bars start at x = 1, so the offset of 1 maps a label back to a list
                        // index; with centred labels a value such as 2.5 truncates to 2 and gives
                        // index 1. Values outside the list fall back to the raw number.
                        val index = value.toInt() - 1
                        return if (index < 0 || index >= mMasterDegreeList.size) {
                            value.toString()
                        } else {
                            mMasterDegreeList[index].name ?: "未知周"
                        }
                    }
                }
            }

            axisLeft.apply {
                // Set from inside the left-axis block, this hides the right axis so only the left
                // one shows values.
                axisRight.isEnabled = false
                setDrawTopYLabelEntry(true)
                axisMinimum = 0f
                // The range is computed from the list already stored, so it matches the bars built
                // in formatData.
                axisMaximum = calculMaxData()
                setLabelCount(4, true)
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                setDrawAxisLine(false)
                setDrawGridLines(true)
                gridColor = ResourceUtils.getColor(R.color.xizhi_F2F2F2)
                gridLineWidth = DensityUtil.dp2px(0.5f).toFloat()//grid线宽
                // Together with the 4 forced labels this splits the range into thirds: a maximum
                // of 15 gives steps of 5 (0, 5, 10, 15), and the all-zero maximum of 3 gives steps
                // of 1.
                granularity = (calculMaxData() / 3).toInt().toFloat() //细度间距 取决于data的maxValue
            }
        }
    }

    private fun formatData() {
        val X_NUM = mMasterDegreeList.size


        val barGroup1 = ArrayList<BarEntry>()
        val barGroup2 = ArrayList<BarEntry>()

        // Entry x values are index + 1, matching the axis minimum of 1 and the label formatter's
        // offset.
        mMasterDegreeList.forEachIndexed { index, pointDetailBarChartDto ->
            barGroup1.add(BarEntry((index + 1).toFloat(), pointDetailBarChartDto.almost_count?.toFloat() ?: 0f))
            barGroup2.add(BarEntry((index + 1).toFloat(), pointDetailBarChartDto.perfect_count?.toFloat() ?: 0f))
        }

        val barDataSet1 = BarDataSet(barGroup1, getString(R.string.xizhi_learn_archive_master_degree_view_base)).apply {
            color = ResourceUtils.getColor(R.color.xizhi_80D1FF)
            setDrawValues(false)
        }
        val barDataSet2 = BarDataSet(barGroup2, getString(R.string.xizhi_learn_archive_master_degree_view_perfect)).apply {
            color = ResourceUtils.getColor(R.color.xizhi_FFD654)
            setDrawValues(false)
        }


        val barData = BarData(barDataSet1, barDataSet2).apply {
            setValueFormatter(LargeValueFormatter())
        }
        findViewById<BarChart>(R.id.learn_archive_master_degree_barchart).apply {
            data = barData
            // The bar width has to be set before groupBars, because the group width used below
            // depends on it.
            barData.barWidth = 0.3f
            xAxis.apply {
                axisMinimum = 1f
                // With 2 data sets the group width is 2 × (0.3 + 0) + 0.4 = 1.0, so 3 items give
                // an axis from 1 to 4, with one unit per group.
                axisMaximum = barData!!.getGroupWidth(0.4f, 0f) * X_NUM + 1
            }
            // Repositions the bars into groups starting at x = 1 with 0.4 spacing between groups
            // and none between the two bars of a group.
            groupBars(1f, 0.4f, 0f)
            invalidate()
        }
    }

    //取最大计数并向上取整到5的倍数，全为0时返回3
    private fun calculMaxData(): Float {
        var max = 0
        mMasterDegreeList.forEach {
            if ((it.perfect_count ?: 0) > max) {
                max = it.perfect_count ?: 0
            }
            if ((it.almost_count ?: 0) > max) {
                max = it.almost_count ?: 0
            }
        }
        // Integer division gives the next multiple of 5 strictly above max: 12 gives 15, and 10
        // also gives 15, so the tallest bar never reaches the top line.
        return if (max == 0) {
            3f
        } else {
            ((max / 5 + 1) * 5).toFloat()
        }
    }
}
