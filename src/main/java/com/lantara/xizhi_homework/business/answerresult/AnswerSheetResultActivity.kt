/*
 * Shows the result screen for a finished answer sheet, in either a topic-practice layout or a
 * question-list layout. On each resume it reads the intent extras, requests the matching result on
 * an IO thread and fills the summary card, ring progress and lists on the main thread. Normal
 * results are split into wrong and other question lists that back two recycler adapters, while
 * topic results back a third. A loading dialog covers each request, and a completion animation
 * plays once, on the first successful load, when the screen was opened from answering.
 */
package com.lantara.xizhi_homework.business.answerresult

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.views.dialog.UniversalAnimDialog
import com.lantara.xizhi_course.bean.AnswerSheetData
import com.lantara.xizhi_course.bean.TopicAnswerBean
import com.lantara.xizhi_course.bean.TopicAnswerResultData
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_homework.xizhiview.XizhiAnswerResultButton
import com.lantara.xizhi_ui_lib.XiZhiRingProgressBar
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lantara.xizhi_homework.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Open so subclasses can reuse the whole load-and-render flow; all three lists and the adapters
 * that show them are owned here.
 */
open class AnswerSheetResultActivity : BaseActivity() {

    /**
     * NORMAL and TOPIC are compared against the TYPE extra, while TOPIC and HOLIDAY_TASK are also
     * compared against the HOMEWORK_TAG extra, so the same values serve two different keys.
     */
    companion object {
        const val NORMAL = "NORMAL"
        // 专题练习-答题卡
        const val TOPIC = "TOPIC"

        const val HOLIDAY_TASK = "HOLIDAY_TASK"
        const val HOLIDAY_TEST = "HOLIDAY_TEST"

        /**
         * This is the intent key for the layout mode, not a mode value itself.
         */
        const val TYPE = "HOMEWORK_TYPE"
    }

    var mAnswerSheetData: AnswerSheetData? = null

    var mHomeworkHolidayTestId: String? = null

    var mHomeworkTag: String? = null

    var mTopicResultData: TopicAnswerResultData? = null

    /**
     * Guards the completion animation, because initData runs on every resume and would otherwise
     * replay it each time the screen comes back to the front.
     */
    private var isFirstOpen = true

    /**
     * Backing lists for the adapters; each load clears and refills them before notifying, so
     * entries never pile up across resumes.
     */
    var mWrongQuestionData: ArrayList<QuestionResultBean> = arrayListOf()
    var mOtherQuestionData: ArrayList<QuestionResultBean> = arrayListOf()
    var mTopicData: ArrayList<TopicAnswerBean> = arrayListOf()

    /**
     * Created on first access, which is in initView, so the adapters exist before any data
     * arrives.
     */
    private val mTopicAdapter by lazy { createTopicAdapter(this) }
    private val mLoadingDialog by lazy { LoadingDialog(this) }
    private val mWrongQuestionAdapter by lazy {
        createWrongQuestionAdapter(this)
    }
    private val mOtherQuestionAdapter by lazy {
        createOtherQuestionAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.xizhi_hw_layout_activity_answer_sheet_result)
        // Adapters and decorations are attached once here, while data loading happens in onResume.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the card current after returning from the report
        // screen.
        initData()
    }

    private fun initData() {
        val identifier = intent.getStringExtra("HOMEWORK_ID")
        // A missing extra falls back to NORMAL, and any value other than TOPIC, including the
        // holiday values, takes the question-list branch.
        val homeworkType = intent.getStringExtra(TYPE) ?: NORMAL
        mHomeworkTag = intent.getStringExtra("HOMEWORK_TAG")
        mHomeworkHolidayTestId = intent.getStringExtra("HOMEWORK_TASK_ID")
        mHolidayTestType = intent.getIntExtra("HOLIDAY_TEST_TYPE", 0)
        // A null tag also shows the button; this code only ever makes it visible and never hides
        // it.
        if (mHomeworkTag != TOPIC && mHomeworkTag != HOLIDAY_TASK) {
            findViewById<XizhiAnswerResultButton>(R.id.xizhi_hw_activity_answer_sheet_result_bottom_button).visibility =
                View.VISIBLE
        }
        when (homeworkType) {
            TOPIC -> {
                findViewById<LinearLayout>(R.id.xizhi_app_answer_sheet_result_topic_area).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(R.id.xizhi_app_answer_sheet_result_question_area).visibility =
                    View.GONE
                // Work runs on the IO scheduler and callbacks arrive on the main thread, so the
                // callbacks below may touch views directly.
                HomeworkHttpServiceManager.homeworkService
                    .getTopicQuestionSheetSheetResult(identifier)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : BaseObserver<ResultData<TopicAnswerResultData>>() {
                        // On failure the card stays hidden and only a toast appears, but the
                        // loading dialog still has to be closed.
                        override fun onError(e: ErrorData) {
                            Toast.makeText(
                                this@AnswerSheetResultActivity,
                                "出现了一些问题，请稍后再试",
                                Toast.LENGTH_SHORT
                            ).show()
                            mLoadingDialog.dismiss()
                        }

                        override fun onNext(t: ResultData<TopicAnswerResultData>) {
                            // The data is bound before the card is revealed, so the card never
                            // shows empty fields.
                            loadTopicQuestionResultData(t.data)
                            findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_card_ll).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_card_oval_iv).visibility =
                                View.VISIBLE
                            // 判断是否是从答题页面进入
                            if (intent.getBooleanExtra("from_do_homework", false)) {
                                // Skipping the dialog while finishing avoids attaching a window to
                                // an activity that is going away; the flag is only cleared once
                                // the animation has really started.
                                if (isFirstOpen && !isFinishing) {
                                    UniversalAnimDialog.Builder(this@AnswerSheetResultActivity)
                                        .setAnimResources(
                                            "practise_done/lxfinish.json"
                                        )
                                        .autoDismiss()
                                        .start()
                                    isFirstOpen = false
                                }
                            }
                            mLoadingDialog.dismiss()
                        }

                        // The dialog is shown as soon as the request is subscribed and closed in
                        // onNext or onError.
                        override fun onSubscribe(d: Disposable) {
                            mLoadingDialog.show()
                        }
                    })
            }
            else -> {
                findViewById<LinearLayout>(R.id.xizhi_app_answer_sheet_result_topic_area).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.xizhi_app_answer_sheet_result_question_area).visibility =
                    View.VISIBLE
                HomeworkHttpServiceManager.homeworkService
                    .getAnswerSheetResult(
                        identifier
                    ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : BaseObserver<ResultData<AnswerSheetData>>() {
                        override fun onError(e: ErrorData) {
                            Toast.makeText(
                                this@AnswerSheetResultActivity,
                                "出现了一些问题，请稍后再试",
                                Toast.LENGTH_SHORT
                            ).show()
                            mLoadingDialog.dismiss()
                        }

                        override fun onNext(t: ResultData<AnswerSheetData>) {
                            loadNormalQuestionResultData(t.data)
                            findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_card_ll).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_card_oval_iv).visibility =
                                View.VISIBLE
                            // Here the dialog closes before the animation check, while the topic
                            // branch closes it afterwards.
                            mLoadingDialog.dismiss()
                            // 判断是否是从答题页面进入
                            if (intent.getBooleanExtra("from_do_homework", false)) {
                                if (isFirstOpen && !isFinishing) {
                                    UniversalAnimDialog.Builder(this@AnswerSheetResultActivity)
                                        .setAnimResources(
                                            "practise_done/lxfinish.json"
                                        )
                                        .autoDismiss()
                                        .start()
                                    isFirstOpen = false
                                }
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            mLoadingDialog.show()
                        }
                    })
            }
        }
    }


    override fun onDestroy() {
        // Dismissing before super closes the dialog while its window is still valid.
        mLoadingDialog.dismiss()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_wrong_question_rv).apply {
            adapter = mWrongQuestionAdapter
            addItemDecoration(WrongQuestionItemDecoration(this))
        }
        findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_other_question_rv).apply {
            adapter = mOtherQuestionAdapter
            addItemDecoration(OtherQuestionItemDecoration(this))
        }
        findViewById<RecyclerView>(R.id.xizhi_app_answer_sheet_result_topic_rv).apply {
            adapter = mTopicAdapter
            addItemDecoration(TopicItemDecoration())
        }
    }


    /**
     * Null data still overwrites mTopicResultData but leaves every view and list as it was.
     */
    private fun loadTopicQuestionResultData(data: TopicAnswerResultData?) {
        mTopicResultData = data
        if (data != null) {
            mTopicData.clear()
            mTopicData.addAll(data.topic_list)
            mTopicAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title).text =
                data.homework_name
            // Topic mode reuses the rank slot to show the total number of items with the unit "个".
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time_tag).text = "答题时长"
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank_tag).text = "梳理知识点"
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank).text =
                "${data.total_num}个"
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time).text =
                convertTime(data.do_homework_duration)
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title).text =
                data.homework_name
            // Rounded percentage: for 7 correct of 9 the result is 77.78 + 0.5 = 78.28, which
            // truncates to 78.
            setRate((data.correct_num.toFloat() * 100f / data.total_num.toFloat() + 0.5).toInt())
        }
    }

    /**
     * Read from the intent on each load with a default of 0; only values 1 and 2 trigger the
     * statistics event.
     */
    var mHolidayTestType: Int? = 0

    private fun loadNormalQuestionResultData(data: AnswerSheetData?) {
        mAnswerSheetData = data
        if (data != null) {
            mWrongQuestionData.clear()
            mOtherQuestionData.clear()
            // An entry with a null question_history_id produces no bean and is skipped, but index
            // + 1 still counts it, so the numbers follow positions in the full server list.
            data.question_history_list?.forEachIndexed { index, questionHistoryData ->
                val questionBean = questionHistoryData.question_history_id?.let { id ->
                    QuestionResultBean(
                        index + 1,
                        questionHistoryData.question_stem?.texts,
                        questionHistoryData.result ?: 0,
                        id
                    )
                }
                // 结果为 0、2 计入错题，1、3 计入其他题
                when (questionHistoryData.result) {
                    // A null or unlisted result matches neither branch, so that entry appears in
                    // neither list even though the bean defaults its status to 0.
                    2, 0 -> {
                        questionBean?.let {
                            mWrongQuestionData.add(it)
                        }
                    }
                    1, 3 -> {
                        questionBean?.let {
                            mOtherQuestionData.add(it)
                        }
                    }
                }
            }
            mWrongQuestionAdapter.notifyDataSetChanged()
            mOtherQuestionAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank_tag).text = "独立做对率"

            // The action reads mAnswerSheetData when clicked, not when set, so it always uses the
            // latest loaded sheet.
            findViewById<XizhiAnswerResultButton>(R.id.xizhi_hw_activity_answer_sheet_result_bottom_button).setAction {
                Intent().apply {
                    setClass(
                        this@AnswerSheetResultActivity,
                        AnswerSheetResultReportActivity::class.java
                    )
                    // The report screen receives the sheet id plus the tag and holiday test id
                    // taken from this screen's own intent.
                    putExtra(AnswerSheetResultReportActivity.USER_HOMEWORK_ID, mAnswerSheetData?.id)
                    putExtra("userHomeworkType", mHomeworkTag)
                    putExtra("userHomeworkTestId", mHomeworkHolidayTestId)
                    startActivity(this)
                    // The transition must be overridden right after startActivity to replace the
                    // default animation.
                    overridePendingTransition(
                        R.anim.anim_answer_sheet_result_report_in,
                        R.anim.anim_answer_sheet_result_out
                    )
                }

                // The event carries the holiday test type under the key "type".
                if (mHolidayTestType == 1 || mHolidayTestType == 2) {
                    val event = EventData("click_holiday_plan_test_report")
                    val map: MutableMap<String, Int?> = HashMap()
                    map["type"] = mHolidayTestType
                    event.data = map
                    StatisticServiceImpl.appUtilRecord(event)
                }
            }

            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title).text =
                data.homework_name
            // Type 1 sheets show whether they were finished within the time limit, using one tint
            // when overtime is non-zero and another when it is zero; every other type shows the
            // plain duration label.
            when (mAnswerSheetData?.type) {
                1 -> {
                    if (data.overtime != 0) {
                        findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time_tag).apply {
                            // compoundDrawableTintList exists only from API 23, so older devices
                            // change only the text colour.
                            if (Build.VERSION.SDK_INT >= 23) {
                                compoundDrawableTintList =
                                    ColorStateList.valueOf(Color.parseColor("#FF7676"))
                            }
                            setTextColor(Color.parseColor("#FF7676"))
                            text = "超时完成"
                        }
                    } else {
                        findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time_tag).apply {
                            if (Build.VERSION.SDK_INT >= 23) {
                                compoundDrawableTintList =
                                    ColorStateList.valueOf(Color.parseColor("#6BC3A3"))
                            }
                            setTextColor(Color.parseColor("#6BC3A3"))
                            text = "限时完成"
                        }
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time_tag).text = "答题时长"
                }
            }
            // The self-correct rate divides by the size of the full history list, skipped entries
            // included: 5 of 8 gives 62.5 + 0.5 = 63, shown as "63%".
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank).text =
                "${((data.self_correct_num ?: 0) * 100.toFloat() / (data.question_history_list?.size ?: 0).toFloat() + 0.5).toInt()}%"
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time).text =
                convertTime(data.do_homework_duration ?: 0)
            findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title).text =
                data.homework_name
            // A positive total score switches the ring to score mode; otherwise it shows the
            // correct rate over the history list.
            if ((data.homework_total_score ?: 0f) > 0f) {
                setScore(data.total_score ?: 0f, data.homework_total_score ?: 0f)
            } else {
                setRate(((data.correct_num ?: 0) * 100.toFloat() / (data.question_history_list?.size
                    ?: 0).toFloat() + 0.5).toInt())
            }
        }
    }

    /**
     * index is the 1-based position in the server list, and status is the raw result code, with 0
     * when the result is null.
     */
    data class QuestionResultBean(
        val index: Int,
        val stem: ArrayList<LaTeXElementBean>?,
        val status: Int,
        val questionHistoryId: String
    )


    /**
     * Puts the ring in percentage mode with the "正确率" label at normal weight, undoing the bold
     * styling that setScore applies.
     */
    private fun setRate(rate: Int) {
        findViewById<TextView>(R.id.tv_accuracy).text = rate.toString()
        findViewById<TextView>(R.id.tv_unit).text = "%"
        findViewById<TextView>(R.id.tv_type).apply {
            text = "正确率"
            setTextColor(Color.parseColor("#1B1B4E"))
            paint.isFakeBoldText = false
        }
        findViewById<XiZhiRingProgressBar>(R.id.rpb_accuracy).setProgress(rate)
    }

    /**
     * The score and total are rounded half up for display and the ring gets a rounded percentage:
     * score 45.5 of 60 shows 46 and "/60分", with progress 75.83 + 0.5 = 76.33, truncated to 76.
     */
    private fun setScore(score: Float, total: Float) {
        findViewById<TextView>(R.id.tv_accuracy).text = ((score + 0.5).toInt()).toString()
        findViewById<TextView>(R.id.tv_unit).text = "分"
        findViewById<TextView>(R.id.tv_type).apply {
            text = "/${((total + 0.5).toInt())}分"
            setTextColor(Color.parseColor("#A2A6B8"))
            paint.isFakeBoldText = true
        }
        findViewById<XiZhiRingProgressBar>(R.id.rpb_accuracy).setProgress(
            ((score * 100 / total + 0.5)).toInt()
        )
    }

    /**
     * Converts seconds to text, leaving out hours when they are zero and not zero-padding minutes
     * or seconds: 3725 gives h = 1, left = 125, m = 2, s = 5, so "1时2分5秒", while 125 gives "2分5秒".
     */
    private fun convertTime(time: Int): String {
        val h = time / 3600
        val left = time % 3600
        val m = left / 60
        val s = left % 60
        val stringBuilder = StringBuilder()
        if (h > 0) {
            stringBuilder.append("${h}时")
        }
        return stringBuilder.append("${m}分${s}秒").toString()
    }
}
