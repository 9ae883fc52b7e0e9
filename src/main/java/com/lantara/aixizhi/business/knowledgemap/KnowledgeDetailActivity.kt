/*
 * Shows the detail page for one knowledge point, whose item is passed in the launch intent.
 * onCreate sets up the toolbar, the chapter list and the radar chart, then requests the detail
 * from the server. The response fills the page header and the chapter list. Picking a chapter,
 * either by tapping it or through the initial selection, fills the score, difficulty, heat,
 * proposition-tag and radar views for that chapter. initChart styles the chart once, so
 * setRadarChart only has to swap formatters and data for each chapter.
 */
package com.lantara.aixizhi.business.knowledgemap

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.local.KnowledgeMapItemBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_course.business.questionteach.view.scrollToTop
import com.lantara.xizhi_ui_lib.StarView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Every view is found again with findViewById at each use instead of being held in a field, so
 * each helper can run on its own once setContentView has run.
 */
class KnowledgeDetailActivity : BaseActivity() {

    private val tfLight = Typeface.DEFAULT
    /**
     * Lazy, so the adapter and its click listener are built when onCreate first assigns it to the
     * RecyclerView. A tapped chapter's KnowledgeChapterDetail goes straight to setChapterData,
     * which redraws the whole lower half of the page.
     */
    private val mAdapter: ChapterListAdapter by lazy {
        ChapterListAdapter().apply {
            mOnItemClickListener = (object : ChapterListAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, data: ChapterItemBean) {
                    setChapterData(data.data)
                }

            })
        }
    }

    companion object {
        const val KEY_KNOWLEDGE_DATA = "KEY_CURRENT_KNOWLEDGE_DATA"
        const val KEY_IS_GAOKAO = "KEY_IS_GAOKAO"
        /**
         * Puts both extras into a Bundle under the keys below, because the lazy properties read
         * them back from the intent under those same keys.
         */
        fun start(isGaokao: Boolean, knowledge: KnowledgeMapItemBean) {
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_GAOKAO, isGaokao)
            bundle.putParcelable(KEY_KNOWLEDGE_DATA, knowledge)
            ActivityUtils.startActivity(bundle, KnowledgeDetailActivity::class.java)
        }
    }

    private val mKnowledgeData: KnowledgeMapItemBean by lazy {
        // Throws as soon as it is first read if the launcher left out the parcelable. The first
        // read is the knowledge_id lookup in loadData, so a missing extra fails inside onCreate.
        intent.getParcelableExtra<KnowledgeMapItemBean>(KEY_KNOWLEDGE_DATA) ?: throw NullPointerException()
    }

    private val mIsGaokao: Boolean by lazy {
        // A missing extra reads as false, which picks the 中考 label texts in setKnowledgeData.
        intent.getBooleanExtra(KEY_IS_GAOKAO, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_knowledge_detail_level)
        findViewById<KnowledgeMapToolbar>(R.id.knowledge_map_toolbar).setOnRightTvClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.knowledge_map_chapter_rv).adapter = mAdapter
        initChart()
        loadData()
    }

    /**
     * 页面全局数据
     */
    fun setKnowledgeData(data: KnowledgeDetailData) {
        // The toolbar title comes from the first chapter, and is left blank when
        // knowledge_chapter_detail_list is empty.
        findViewById<KnowledgeMapToolbar>(R.id.knowledge_map_toolbar).setLeftTv(data.knowledge_chapter_detail_list.firstOrNull()?.detail_title ?: "")
        // The section name comes from the item passed in the intent, not from the server response.
        findViewById<TextView>(R.id.knowledge_map_section_tv).text = mKnowledgeData.name
        findViewById<TextView>(R.id.knowledge_map_zhanfen_tv_label).text =
            if (mIsGaokao) "高考占分：" else "中考占分："
        findViewById<TextView>(R.id.knowledge_map_nandu_tv_label).text =
            if (mIsGaokao) "高考难度：" else "中考难度："
        // If no chapter id equals current_knowledge_chapter_id, currentIndex stays 0 and the first
        // chapter gets selected. If several ids match, the last match wins, because the loop keeps
        // overwriting the index.
        var currentIndex = 0
        val list = data.knowledge_chapter_detail_list.mapIndexed { index, detail ->
            val isCurrent = data.current_knowledge_chapter_id == detail.id
            if (isCurrent) {
                currentIndex = index
            }
            // The first two arguments both take isCurrent, so only the matching chapter starts
            // with either flag set.
            ChapterItemBean(
                isCurrent,
                isCurrent,
                detail
            )
        }
        // The list is copied into a new ArrayList, and the adapter's data is replaced as a whole
        // and then fully refreshed.
        mAdapter.mData = ArrayList(list)
        mAdapter.notifyDataSetChanged()
        // The guard stops clickItem(0) from being called when the server sends no chapters. In
        // that case the chapter fields keep whatever the layout already holds.
        if (list.isNotEmpty()) mAdapter.clickItem(currentIndex)
    }

    /**
     * 单个章节数据
     */
    private fun setChapterData(chapterData: KnowledgeChapterDetail) {
        // mastery_degree is shown as it is, with a percent sign added, for example 80 becomes
        // "80%".
        findViewById<TextView>(R.id.knowledge_map_master_degree).text =
            "${chapterData.mastery_degree}%"
        //章节
        findViewById<TextView>(R.id.knowledge_map_chapter_tv).text =
            chapterData.knowledge_chapter_name
        //考纲
        findViewById<TextView>(R.id.knowledge_map_kaogang_tv).text =
            chapterData.exam_outline_requirement
        //占分
        findViewById<TextView>(R.id.knowledge_map_zhanfen_tv).text = chapterData.score.toString()
        //难度
        findViewById<StarView>(R.id.knowledge_map_nandu_star_view).setScore(chapterData.difficulty * 0.5)
        findViewById<TextView>(R.id.knowledge_map_nandu_tv).text =
            "${chapterData.difficulty * 0.5}"
        //热度
        findViewById<StarView>(R.id.knowledge_map_redu_star_view).setScore(chapterData.heat * 0.5)
        findViewById<TextView>(R.id.knowledge_map_redu_tv).text = "${chapterData.heat * 0.5}"
        //命题规律
        setPropositionData(chapterData.proposition_law)
        //雷达图
        setRadarChart(chapterData.core_literacy_requirement)
        // Switching chapter scrolls the page back to the top, so the newly filled fields are in
        // view.
        findViewById<ScrollView>(R.id.knowledge_detail_scroll_view).scrollToTop()
    }

    /**
     * 初始化雷达图表
     */
    private fun initChart() {
        // background color
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).setBackgroundColor(Color.TRANSPARENT)
        // disable description text
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).description.isEnabled = false
        // web line width and colors
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).webLineWidth = 1f
        // The outer and inner web lines get the same color and width, and full alpha, so every
        // ring and spoke looks the same.
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).webColor = Color.parseColor("#E9E9E9")
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).webColorInner = Color.parseColor("#E9E9E9")
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).webLineWidthInner = 1f
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).webAlpha = 255
        // 图例
        val legend: Legend = findViewById<RadarChart>(R.id.knowledge_map_radar_chart).legend
        // The legend is turned off, so the "Last Week" label given to the data set in
        // setRadarChart never shows.
        legend.isEnabled = false
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).setExtraBottomOffset(0f)
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).setExtraTopOffset(0f)
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).setExtraLeftOffset(0f)
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).setExtraRightOffset(0f)

        val yAxis = findViewById<RadarChart>(R.id.knowledge_map_radar_chart).yAxis
        yAxis.isEnabled = true
        // Rotation is disabled, so the axis labels stay at fixed positions.
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).setRotationEnabled(false)

        val xAxis: XAxis = findViewById<RadarChart>(R.id.knowledge_map_radar_chart).xAxis
        xAxis.typeface = tfLight
        xAxis.textSize = 12f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.textColor = Color.parseColor("#A2A6B8")

        val axis: YAxis = findViewById<RadarChart>(R.id.knowledge_map_radar_chart).yAxis
        axis.textColor = Color.parseColor("#5584F2")
        axis.typeface = tfLight
        axis.textSize = 10f
        // A fixed 0 to 5 range with six forced labels gives ticks at exactly 0, 1, 2, 3, 4 and 5.
        // Values are not rescaled to fit this range.
        axis.axisMinimum = 0f
        axis.axisMaximum = 5f
        axis.setLabelCount(6, true)
        axis.setDrawLabels(true)
    }

    /**
     * 赋值雷达图表
     */
    private fun setRadarChart(coreLiteracyRequirement: List<CoreLiteracyRequirement>) {
        val list = ArrayList<String>()
        val entries = ArrayList<RadarEntry>()
        // Names and values are added in the same order, so entry i is drawn on the spoke whose
        // label is list[i].
        for (info in coreLiteracyRequirement) {
            list.add(info.name)
            entries.add(RadarEntry(info.value.toFloat()))
        }

        //X轴数据回调
        val xAxisValueFormatter: ValueFormatter = object : ValueFormatter() {
            // The chart asks for a label by spoke index. The modulo wraps the index into the name
            // list, for example index 5 with five names gives list[0].
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return list[value.toInt() % list.size]
            }
        }

        //y轴数据回调
        val yAxisValueFormatter: ValueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // The value is cut to a whole number, so a tick at 3.0 reads "3".
                return value.toInt().toString()
            }
        }

        val xAxis = findViewById<RadarChart>(R.id.knowledge_map_radar_chart).xAxis
        val yAxis = findViewById<RadarChart>(R.id.knowledge_map_radar_chart).yAxis
        // The formatters capture this call's name list, so they are replaced on every chapter
        // switch. Otherwise the labels of an earlier chapter would stay on the axis.
        xAxis.valueFormatter = xAxisValueFormatter
        yAxis.valueFormatter = yAxisValueFormatter

        val set1 = RadarDataSet(entries, "Last Week")
        set1.color = Color.parseColor("#5B8FF9")
        set1.fillColor = Color.parseColor("#5B8FF9")
        set1.setDrawFilled(true)
        set1.fillAlpha = 60
        // A line width of 0 leaves only the filled area, which has alpha 60 out of 255, as the
        // visible shape.
        set1.lineWidth = 0f
        set1.setDrawHighlightCircleEnabled(true)
        set1.setDrawHighlightIndicators(false)

        val sets = ArrayList<IRadarDataSet>()
        sets.add(set1)

        val data = RadarData(sets)
        data.setValueTypeface(tfLight)
        data.setValueTextSize(10f)
        data.setDrawValues(false)
        data.setValueFormatter(LargeValueFormatter())
        data.setValueTextColor(Color.parseColor("#5584F2"))
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).data = data
        // Value labels are turned off both for the RadarData as a whole and for each of its sets.
        for (set in findViewById<RadarChart>(R.id.knowledge_map_radar_chart).data.dataSets) {
            set.setDrawValues(false)
        }
        // invalidate is needed for the new data to be drawn.
        findViewById<RadarChart>(R.id.knowledge_map_radar_chart).invalidate()
    }

    /**
     * 赋值命题规律
     */
    private fun setPropositionData(propositionLawList: List<String>) {
        // Old tags are removed first. Without this, each chapter switch would append its tags
        // after those of the chapter shown before.
        findViewById<LinearLayout>(R.id.knowledge_map_guilv_ll).removeAllViews()
        for (info in propositionLawList) {
            // Only an entry that is exactly "压轴" gets the orange text and the yellow background.
            // Every other string gets the blue style.
            val isTurn = info == "压轴"
            val tv = TextView(this)
            // Each tag has a fixed size of 40 by 18 dp, whatever its text length, and sits 4 dp
            // after the previous tag.
            val layoutParams = ViewGroup.MarginLayoutParams(
                ConvertUtils.dp2px(40f),
                ConvertUtils.dp2px(18f)
            )
            layoutParams.marginStart =
                ConvertUtils.dp2px(4f)
            tv.text = info
            tv.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                12f
            )
            tv.gravity = Gravity.CENTER
            tv.layoutParams = layoutParams
            tv.setTextColor(Color.parseColor(if (isTurn) "#FF8D00" else "#5584F2"))
            tv.setBackgroundResource(if (isTurn) R.drawable.xizhi_app_knowledge_map_guilv_tv_bg_yellow else R.drawable.xizhi_app_knowledge_map_guilv_tv_bg_blue)
            findViewById<LinearLayout>(R.id.knowledge_map_guilv_ll).addView(tv)
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // The loading indicator shown here is dismissed in both onError and onNext, so it does not
        // stay up either way.
        showLoading()
        // The request runs on the IO scheduler, and the results are delivered on the main thread,
        // because the callbacks update views.
        AppNetManager.mLearnArchiveService
            .getKnowledgeDetail(mKnowledgeData.knowledge_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<KnowledgeDetailData>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to BaseActivity's addDisposable.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<KnowledgeDetailData>) {
                    dismissLoading()
                    // This fills the header and chapter list. Through the initial clickItem it can
                    // also fill the chapter fields of the selected chapter.
                    setKnowledgeData(t.data)
                }
            })
    }
}
