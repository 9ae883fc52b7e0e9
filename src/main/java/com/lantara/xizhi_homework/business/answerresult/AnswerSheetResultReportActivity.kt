/*
 * Shows a homework result report and refreshes it every time the screen resumes. On each resume,
 * the IDs are read from the intent and the report is requested on an IO thread. The reply is
 * handled on the main thread, where it fills the header texts, the mastery pie chart, the class
 * ranking area and two knowledge-point lists. Later steps read fields written during a successful
 * load: the squad-list click reads mHomeworkId, and each point row reads mHomeworkId,
 * mHistoryList, mHomeworkType and mHomeworkTestId when it binds or is clicked, not when its
 * adapter is created.
 */
package com.lantara.xizhi_homework.business.answerresult

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.business.squadlist.SquadListActivity
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_course.bean.HomeworkReportBean
import com.lantara.xizhi_course.bean.HomeworkReportQuizBean
import com.lantara.xizhi_course.bean.MasteryStatisticsBean
import com.lantara.xizhi_course.bean.ReportHistoryBean
import com.lantara.xizhi_course.bean.ReportPointBean
import com.lantara.xizhi_course.bean.ReportQuizItemBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_homework.xizhiview.XizhiAnswerSheetResultReportPointItem
import com.lantara.xizhi_homework.xizhiview.XizhiScrollView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Report screen whose content comes entirely from one network reply, rebuilt on every resume.
 */
class AnswerSheetResultReportActivity : BaseActivity() {

    private var mHomeworkTestId: String? = null
    private var mHomeworkType: String? = null
    /**
     * Replaced by the reply's question_history_list on each successful load and handed whole to
     * every point row.
     */
    private var mHistoryList = ArrayList<ReportHistoryBean>()
    /**
     * Stays empty until a reply with code 200 and non-null data arrives; the squad-list and
     * analysis launches read it then.
     */
    var mHomeworkId: String = ""

    private var mHomeworkName: String? = ""
    /**
     * Rebuilt together with mAnswerResult from the same loop, so index i of both lists describes
     * the same history question.
     */
    private var mQuestionHistoryList = arrayListOf<String>()
    private var mAnswerResult = arrayListOf<Int>()

    companion object {
        const val TAG = "AnswerReportActivity"
        // Intent extra key for the homework id; if the extra is missing, initData sends an empty
        // id rather than stopping.
        @JvmStatic
        val USER_HOMEWORK_ID = "userHomeworkId"

        const val USER_HOMEWORK_TYPE = "userHomeworkType"
        const val USER_HOMEWORK_TEST_ID = "userHomeworkTestId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_sheet_result_report)
        initView()
    }

    /**
     * Loading here rather than in onCreate re-fetches the report each time the screen comes back
     * to the foreground, for example after returning from an analysis screen.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_report_back).setOnClickListener {
            finish()
        }
        // Fades the header title in over the first 50 dp of scroll.
        findViewById<XizhiScrollView>(R.id.xizhi_hw_answer_sheet_result_report_scroll_view).setListener(
            object : XizhiScrollView.ScrollListener {
                override fun onScroll(y: Int) {
                    // Only an exact 0 hides the title. Negative offsets fall through to the last
                    // branch and show it fully.
                    if (y == 0) {
                        findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_header_title).alpha =
                            0f
                    } else if (1 <= y && DensityUtil.dp2px(50f) >= y) {
                        // Alpha grows linearly with the offset: if dp2px(50f) returned 150, then y
                        // = 75 gives 75 / 150 = 0.5.
                        findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_header_title).alpha =
                            y.toFloat() / DensityUtil.dp2px(50f)
                    } else {
                        findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_header_title).alpha =
                            1f
                    }
                }

            })
    }

    private fun initData() {
        val userHomeworkId = intent.getStringExtra(USER_HOMEWORK_ID)?:""
        mHomeworkType = intent.getStringExtra(USER_HOMEWORK_TYPE)
        mHomeworkTestId = intent.getStringExtra(USER_HOMEWORK_TEST_ID)
        getReport(userHomeworkId)

    }

    private fun getReport(userHomeworkId: String) {
        // The request runs on Schedulers.io(), and observeOn moves every callback below to the
        // main thread, so they may touch views directly.
        HomeworkHttpServiceManager.homeworkService.getHomeworkReport(userHomeworkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HomeworkReportBean>>() {
                // Registers the subscription through BaseActivity's addDisposable and shows the
                // loading indicator before any result arrives.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    showLoading()
                }

                override fun onNext(t: ResultData<HomeworkReportBean>) {
                    dismissLoading()
                    // Any code other than 200 shows the error toast. A 200 with null data only
                    // dismisses the loader and leaves the old content in place.
                    if (t.code == 200) {
                        t.data?.let {
                            mHomeworkId = userHomeworkId
                            mHomeworkName = it.homework_name
                            // Cleared before refilling because every resume reloads; without this,
                            // the lists would grow by one copy per resume.
                            mQuestionHistoryList.clear()
                            mAnswerResult.clear()
                            it.question_history_list.forEach {questionItem ->
                                mQuestionHistoryList.add(questionItem.question_history_id)
                                mAnswerResult.add(questionItem.result)
                            }
                            findViewById<TextView>(R.id.xizhi_hw_activity_answer_sheet_result_report_title).text =
                                it.homework_name
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_header_title).text =
                                it.homework_name

                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_question_num).text =
                                it.total_num.toString()
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_point_num).text =
                                it.question_point_num.toString()
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_correct_rate).text =
                                it.correct_percent.toString()
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_card_corpus_text).text =
                                it.report_comment_corpus
                            // The analysis counts, the pie chart and the ranking area are all
                            // filled only when mastery_statistics is non-null. When it is null,
                            // the ranking is skipped even if squad_rank_list is present.
                            it.mastery_statistics?.let {mastery ->
                                findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_analysis_perfect).text =
                                    mastery.perfect_count.toString()
                                findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_analysis_almost).text =
                                    mastery.almost_count.toString()
                                findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_analysis_empty).text =
                                    mastery.unknown_count.toString()
                                findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_analysis_weak).text =
                                    mastery.weak_count.toString()
                                // The rate is treated as a fraction and truncated, not rounded:
                                // 0.876 becomes 87.6 and then 87.
                                findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_reporT_analysis_rate).text =
                                    (mastery.overall_mastery_rate * 100).toInt().toString()
                                findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_analysis_content).visibility =
                                    View.VISIBLE
                                // Inside this block, it still refers to the report bean, because
                                // the inner lambda names its parameter mastery.
                                handlePieChart(it.mastery_statistics)
                                handleQuizData(it.squad_rank_list)
                            }
                            convertPointData(it.question_point_list)
                            // This is assigned after the adapters are created. Rows read the field
                            // when they bind on a later layout pass.
                            mHistoryList = it.question_history_list
                        }
                    } else {
                        error()
                    }
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    error()
                }

                override fun onComplete() {
                    dismissLoading()
                }

            })
    }

    /**
     * Each slice is a count divided by all_point_count, with 0 for a missing count and 1 for a
     * missing total. For example, counts 3, 2, 1 and 4 with a total of 10 give 0.3, 0.2, 0.1 and
     * 0.4.
     */
    private fun handlePieChart(data: MasteryStatisticsBean?) {
        val entries = arrayListOf(
            PieEntry(
                (data?.perfect_count?:0).toFloat() / (data?.all_point_count?:1),
                ""
            ), PieEntry(
                (data?.almost_count?:0).toFloat() / (data?.all_point_count?:1),
                ""
            ), PieEntry(
                (data?.weak_count?:0).toFloat() / (data?.all_point_count?:1),
                ""
            ), PieEntry(
                (data?.unknown_count?:0).toFloat() / (data?.all_point_count?:1),
                ""
            )
        )
        // The colours are matched to entries by position: perfect, almost, weak, unknown.
        // Reordering either list alone swaps slice colours.
        val colors = arrayListOf(
            Color.parseColor("#FFFFD654"),
            Color.parseColor("#FF80D1FF"),
            Color.parseColor("#FFFFA8AB"),
            Color.parseColor("#FFD9D9D9")
        )
        val pieDataSet = PieDataSet(entries, null)
        pieDataSet.colors = colors
        val pieData = PieData(pieDataSet)
        // Slice values are drawn in transparent text, so only the coloured ring is visible.
        pieData.setValueTextColor(Color.TRANSPARENT)
        val mPieChart = findViewById<PieChart>(R.id.xizhi_hw_answer_sheet_result_report_piechart)
        //设置显示的是百分数
        mPieChart.setUsePercentValues(true)
        mPieChart.setTouchEnabled(false)
        mPieChart.centerText = ""
        // MPAndroidChart takes the hole radius as a percentage of the pie radius, so 85 leaves a
        // thin ring.
        mPieChart.holeRadius = 85f
        // An empty description replaces the chart's default description label, so no text is drawn
        // in the corner.
        val description = Description()
        description.text = ""
        mPieChart.description = description
        mPieChart.isDrawHoleEnabled = true
        mPieChart.setHoleColor(Color.TRANSPARENT)

        val legend = mPieChart.legend
        legend.isEnabled = false
        mPieChart.rotationAngle = 0f
        mPieChart.data = pieData
        // Forces a redraw so the new data appears immediately.
        mPieChart.invalidate()
    }

    /**
     * Only the first three ranking entries are shown, in three fixed views. Further entries are
     * ignored, and with fewer than three the unused views keep whatever they held before.
     */
    private fun handleQuizData(data: HomeworkReportQuizBean?) {
        data?.let {
            findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_quiz_other_area).visibility =
                View.VISIBLE
            it.squad_top_rank_list.forEachIndexed { index, squadRankListItem ->
                when (index) {
                    0 -> {
                        findViewById<QuizItemView>(R.id.xizhi_hw_answer_sheet_result_report_quiz_1).setData(
                            squadRankListItem
                        )
                    }
                    1 -> {
                        findViewById<QuizItemView>(R.id.xizhi_hw_answer_sheet_result_report_quiz_2).setData(
                            squadRankListItem
                        )
                    }
                    2 -> {
                        findViewById<QuizItemView>(R.id.xizhi_hw_answer_sheet_result_report_quiz_3).setData(
                            squadRankListItem
                        )
                    }
                }
            }

            // The user's own avatar is shown through the same item view, built from 0 and
            // self_rank.mugshot.
            findViewById<QuizItemView>(R.id.xizhi_hw_answer_sheet_result_report_quiz_me).setData(
                ReportQuizItemBean(
                    0, it.self_rank.mugshot
                )
            )

            // 11th, 12th and 13th take "th" like the other teens
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_quiz_my_order).text =
                when (if (it.self_rank.index % 100 in 11..13) 0 else it.self_rank.index % 10) {
                    // Examples: 21 gives 21 % 10 = 1, so "21st"; 112 gives 112 % 100 = 12, which
                    // is in the teen range, so "112th"; 3 gives "3rd".
                    1 -> {
                        "${it.self_rank.index}st"
                    }
                    2 -> {
                        "${it.self_rank.index}nd"
                    }
                    3 -> {
                        "${it.self_rank.index}rd"
                    }
                    else -> {
                        "${it.self_rank.index}th"
                    }
                }

            // mHomeworkId is read when the area is tapped, so the id from the latest successful
            // load is used.
            findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_quiz_other_area).setOnClickListener {
                ActivityUtils.startActivity(SquadListActivity.newInstance(this,2,mHomeworkId))
            }
        }
    }

    /**
     * Shared feedback for both a non-200 reply and a transport error from onError.
     */
    private fun error() {
        Toast.makeText(this, "出现异常，请稍后再试。", Toast.LENGTH_SHORT).show()
    }

    /**
     * Splits the points into recommended and other ones, keeping their original order. Each
     * recommended point's tags reveal the matching tag views; unknown tags are ignored. This code
     * only ever makes the tag views visible, so a tag shown by an earlier load stays visible after
     * a reload.
     */
    private fun convertPointData(data: ArrayList<ReportPointBean>) {
        val recommendList = arrayListOf<ReportPointBean>()
        val pointList = arrayListOf<ReportPointBean>()
        data.forEach {
            if (it.recommend) {
                recommendList.add(it)
                it.tags.forEach { tag ->
                    when (tag) {
                        "重难点" -> {
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_point_tag_3).visibility =
                                View.VISIBLE
                        }
                        "薄弱点" -> {
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_point_tag_1).visibility =
                                View.VISIBLE
                        }
                        "必考点" -> {
                            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_point_tag_2).visibility =
                                View.VISIBLE
                        }
                    }

                }

            } else {
                pointList.add(it)
            }
        }
        // Both list handlers receive fresh lists built on this call, so each adapter owns its own
        // list.
        handleOtherPointData(pointList)
        handleRecommendPointData(recommendList)
    }

    private fun handleRecommendPointData(point: ArrayList<ReportPointBean>) {
        // The recommended area is shown only for exactly one recommended point. With zero or
        // several, its visibility is left unchanged.
        if (point.size == 1) {
            findViewById<RelativeLayout>(R.id.xizhi_hw_answer_sheet_result_report_recommend_point_area).visibility =
                View.VISIBLE
            val rv = findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_report_recommend_point_rv)
            rv.adapter = PointAdapter(point)
        }
    }

    private fun handleOtherPointData(point: ArrayList<ReportPointBean>) {
        // An empty list hides the area, so a reload with no other points removes the previous list
        // from view.
        if (point.isNotEmpty()) {
            val rv = findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_report_point_rv)
            rv.adapter = PointAdapter(point)
            findViewById<RelativeLayout>(R.id.xizhi_hw_answer_sheet_result_report_point_area).visibility =
                View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.xizhi_hw_answer_sheet_result_report_point_area).visibility =
                View.GONE
        }
    }

    class PointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Declared inner so that binding can read the activity's current mHomeworkId, mHistoryList,
     * mHomeworkType and mHomeworkTestId.
     */
    inner class PointAdapter(private val data: ArrayList<ReportPointBean>) :
        RecyclerView.Adapter<PointViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
            // Each row is built in code without a parent, so layout params are set here to give it
            // full width and wrapped height.
            val itemView = XizhiAnswerSheetResultReportPointItem(this@AnswerSheetResultReportActivity)
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return PointViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
            // getOrNull turns an out-of-range position into nulls passed to the setters, instead
            // of throwing.
            val item = data.getOrNull(position)
            val itemView = holder.itemView
            (itemView as? XizhiAnswerSheetResultReportPointItem)?.let {
                it.setName(item?.names)
                // Course type is 0 only when module_content equals "topic". A null or any other
                // value gives 1, because TextUtils.equals accepts nulls.
                it.setCourseType(if (TextUtils.equals(item?.module_content, "topic")) 0 else 1)
                it.setCourseInfo(
                    item?.homework_course_history_id, item?.question_point_id,
                    item?.module_content
                )
                // Inside this lambda, it is the value the row passes back, not the row view. It is
                // forwarded to HomeworkActivity.analysis with 0 and the current mHomeworkId.
                it.setItemIndexClickAction {
                    HomeworkActivity.analysis(
                        this@AnswerSheetResultReportActivity,
                        0,
                        it,
                        mHomeworkId
                    )
                }
                // Gives the row its own question indexes together with the full history list from
                // the latest reply.
                it.setHistoryList(item?.question_index_list, mHistoryList)
                it.setIsRecommend(item?.recommend, item?.recommend_corpus)
                // Missing statuses default to 0 before reaching the row.
                it.setCourseStatus(item?.course_status?:0)
                it.setMasterStatus(item?.interact_master_status?:0)
                // Passes the type and test id read from the intent on the most recent resume.
                it.setHolidayTest(mHomeworkType, mHomeworkTestId)
            }
        }

    }
}
