/*
 * Shows the result of one finished homework or practice: a summary card with a score or
 * correct-rate ring, answer time and a second statistic, plus question lists. onCreate builds the
 * layout and attaches the adapters once, and onResume re-runs initData on every return to the
 * screen. initData picks one of two server calls by the TYPE extra and shows the matching area.
 * Each observer then hands its data to a loader, which refills the shared lists, notifies the
 * adapters and writes the card through setRate or setScore and convertTime. The loading dialog is
 * shown on subscribe and dismissed on success, on error and in onDestroy.
 */
package com.lantara.xizhi_homework.business.answerresult

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.views.dialog.UniversalAnimDialog
import com.lantara.xizhi_homework.R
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Expects the extras "HOMEWORK_ID", TYPE, "HOMEWORK_TAG", "HOMEWORK_TASK_ID", "HOLIDAY_TEST_TYPE"
 * and "from_do_homework" on the starting intent; all are read in initData.
 */
class AnswerSheetResultV2Activity : BaseActivity() {

    companion object {

        /**
         * TYPE is the intent extra key. NORMAL, TOPIC, HOLIDAY_TASK and HOLIDAY_TEST are values
         * compared against that extra or against the "HOMEWORK_TAG" extra.
         */
        const val TYPE = "HOMEWORK_TYPE"
        const val NORMAL = "NORMAL"
        const val TOPIC = "TOPIC"
        const val HOLIDAY_TASK = "HOLIDAY_TASK"

        const val HOLIDAY_TEST = "HOLIDAY_TEST"
    }

    /**
     * Cleared after the finish animation first plays, so later refreshes from onResume do not
     * replay it.
     */
    private var isFirstOpen: Boolean = true //是否是第一次进来
    // 正常练习用
    data class QuestionResultBean(

            val index: Int,
            val stem: ArrayList<LaTeXElementBean>?,
            val status: Int,
            val questionHistoryId: String
    )

    /**
     * Both lists are cleared and refilled in place rather than replaced, and their adapters are
     * then notified with notifyDataSetChanged.
     */
    var mWrongQuestionData = ArrayList<QuestionResultBean>()
    var mOtherQuestionData = ArrayList<QuestionResultBean>()

    // 专项练习用
    var mTopicData = ArrayList<TopicAnswerBean>()

    // 试卷详情是否有功能做题(练习)
    var isQuestionCourseEnable = false


    /**
     * The adapters are lazy and built on first access in initView, with the activity as their
     * argument.
     */
    private val mWrongQuestionAdapter by lazy {
        WrongQuestionAdapter(this)
    }
    private val mOtherQuestionAdapter by lazy {
        OtherQuestionAdapter(this)
    }
    private val mTopicAdapter by lazy {
        TopicAdapter(this)
    }
    /**
     * One dialog instance is shared by both request paths and by onDestroy.
     */
    private val mLoadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * These are filled from intent extras in initData and forwarded unchanged to the report screen
     * by the bottom button.
     */
    var mHomeworkTag: String? = null
    var mHomeworkHolidayTestId: String? = null



    var mAnswerSheetData: AnswerSheetData? = null
    var mTopicResultData: TopicAnswerResultData? = null

    /**
     * Defaults to 0 when the extra is absent. Only 1 and 2 trigger the statistics event in the
     * bottom button action.
     */
    var mHolidayTestType: Int? = 0

    /**
     * Dismisses the loading dialog before the window goes away, in case a request is still
     * pending.
     */
    override fun onDestroy() {
        mLoadingDialog.dismiss()
        super.onDestroy()
    }

    /**
     * Portrait orientation is forced before the layout is inflated. initView must run before any
     * request result arrives, because the observers notify the adapters it attaches.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.xizhi_hw_layout_activity_answer_sheet_result)
        initView()
    }

    /**
     * Because initData runs here, the result is fetched again every time the screen becomes
     * visible, for example when coming back from the report screen.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * A missing "HOMEWORK_ID" is passed on as null to either request.
     */
    private fun initData() {
        val homeworkId = intent.getStringExtra("HOMEWORK_ID")


        // An absent TYPE extra is treated as NORMAL, so only an explicit TOPIC value selects the
        // topic request.
        val homeworkType = intent.getStringExtra(TYPE) ?: NORMAL
        mHomeworkTag = intent.getStringExtra("HOMEWORK_TAG")
        mHomeworkHolidayTestId = intent.getStringExtra("HOMEWORK_TASK_ID")
        mHolidayTestType = intent.getIntExtra("HOLIDAY_TEST_TYPE", 0)

        // This check uses the "HOMEWORK_TAG" extra, not the TYPE extra used by the branch below,
        // so button visibility and the request choice can differ. Here the button is shown only
        // when it is currently hidden; it is never hidden again.
        if (mHomeworkTag != TOPIC
                && mHomeworkTag != HOLIDAY_TASK) {
            val bottom = findViewById<XizhiAnswerResultButton>(R.id.xizhi_hw_activity_answer_sheet_result_bottom_button)
            bottom.isVisible = true
        }


        // The normal path shows the question area and hides the topic area; the else branch does
        // the opposite.
        if (homeworkType != TOPIC) {
                val topicArea = findViewById<LinearLayout>(R.id.xizhi_app_answer_sheet_result_topic_area)
                topicArea.isVisible = false
                val questArea = findViewById<RelativeLayout>(R.id.xizhi_app_answer_sheet_result_question_area)
                questArea.isVisible = true
                // normal
                HomeworkHttpServiceManager
                        .homeworkService
                        .getAnswerSheetResult(homeworkId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : BaseObserver<ResultData<AnswerSheetData>>() {
                            // subscribeOn(io) runs the request off the main thread, and
                            // observeOn(mainThread) lets these callbacks touch views directly.
                            override fun onSubscribe(d: Disposable) {
                                mLoadingDialog.show()
                            }

                            // The card and its oval image become visible only after data arrives,
                            // so they stay hidden when the request fails.
                            override fun onNext(t: ResultData<AnswerSheetData>) {
                                loadNormalQuestionResultData(t.data)
                                val card = findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_card_ll)
                                card.isVisible = true
                                val oval = findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_card_oval_iv)
                                oval.isVisible = true


                                mLoadingDialog.dismiss()

                                // The finish animation plays only when the screen was opened from
                                // answering, only on the first successful load, and only if the
                                // activity is not finishing, since a dialog needs a live window.
                                if(intent.getBooleanExtra("from_do_homework", false) && isFirstOpen && !this@AnswerSheetResultV2Activity.isFinishing){
                                    UniversalAnimDialog.Builder(this@AnswerSheetResultV2Activity)
                                            .setAnimResources("practise_done/lxfinish.json")
                                            .autoDismiss()
                                            .start()
                                    isFirstOpen = false
                                }
                            }

                            // On failure a generic "something went wrong, please try again later"
                            // toast is shown. The previous list contents stay as they were.
                            override fun onError(errorData: ErrorData) {
                                Toast.makeText(this@AnswerSheetResultV2Activity, "出现了一些问题，请稍后再试", Toast.LENGTH_SHORT)
                                        .show()
                                mLoadingDialog.dismiss()
                            }

                        })
        } else {
                // Mirror of the normal branch: the topic list area is shown and the question area
                // hidden.
                val topicArea = findViewById<LinearLayout>(R.id.xizhi_app_answer_sheet_result_topic_area)
                topicArea.isVisible = true
                val questArea = findViewById<RelativeLayout>(R.id.xizhi_app_answer_sheet_result_question_area)
                questArea.isVisible = false
                HomeworkHttpServiceManager
                        .homeworkService
                        .getTopicQuestionSheetSheetResult(homeworkId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : BaseObserver<ResultData<TopicAnswerResultData>>() {
                            override fun onSubscribe(d: Disposable) {
                                mLoadingDialog.show()
                            }

                            override fun onError(errorData: ErrorData) {
                                Toast.makeText(this@AnswerSheetResultV2Activity, "出现了一些问题，请稍后再试", Toast.LENGTH_SHORT)
                                        .show()
                                mLoadingDialog.dismiss()
                            }

                            // Same steps as the normal onNext, except the loading dialog is
                            // dismissed after the animation check instead of before it.
                            override fun onNext(t: ResultData<TopicAnswerResultData>) {
                                loadTopicQuestionResultData(t.data)
                                val card = findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_card_ll)
                                card.isVisible = true
                                val oval = findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_card_oval_iv)
                                oval.isVisible = true

                                if(intent.getBooleanExtra("from_do_homework", false) && isFirstOpen && !this@AnswerSheetResultV2Activity.isFinishing){
                                    UniversalAnimDialog.Builder(this@AnswerSheetResultV2Activity)
                                            .setAnimResources("practise_done/lxfinish.json")
                                            .autoDismiss()
                                            .start()
                                    isFirstOpen = false
                                }

                                mLoadingDialog.dismiss()
                            }

                        })
        }

    }

    /**
     * Adapters and decorations are attached once here. Repeated loads from onResume only change
     * the data behind them.
     */
    private fun initView() {
        val back = findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_back)
        back.setOnClickListener {
            finish()
        }
        // "miss" shows the wrong-answer list and "other" shows the remaining questions; each gets
        // its own decoration built from its RecyclerView.
        val miss = findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_wrong_question_rv)
        miss.adapter = mWrongQuestionAdapter

        miss.addItemDecoration(WrongQuestionDecoration(miss))
        val other = findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_other_question_rv)
        other.adapter = mOtherQuestionAdapter
        other.addItemDecoration(OtherQuestionDecoration(other))

        val topic = findViewById<RecyclerView>(R.id.xizhi_app_answer_sheet_result_topic_rv)
        topic.adapter = mTopicAdapter
        topic.addItemDecoration(TopicDecoration())

    }


    /**
     * A null data still overwrites mTopicResultData, but it leaves the list and every view
     * unchanged.
     */
    private fun loadTopicQuestionResultData(data: TopicAnswerResultData?) {
        this.mTopicResultData = data
        data?.let { topic ->
            mTopicData.clear()
            // topic_list is added as is, replacing the previous contents.
            mTopicData.addAll(topic.topic_list)

            mTopicAdapter.notifyDataSetChanged()

            val title = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title)
            title.text = topic.homework_name

            val time = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time_tag)
            time.text = "答题时长"

            val rank = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank_tag)
            rank.text = "梳理知识点"


            val rankText = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank)
            // In topic mode the second statistic, labelled "knowledge points reviewed", shows
            // total_num with the unit "个".
            rankText.text = "${topic.total_num}个"
            val timeText = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time)
            timeText.text = convertTime(topic.do_homework_duration)

            val content = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title)
            content.text = topic.homework_name

            // Rounds half up: correct_num 7 and total_num 9 give 77.78 + 0.5 = 78.28, truncated to
            // 78.
            val rate = (100.0f* topic.correct_num/topic.total_num+0.5).toInt()
            setRate(rate)
        }
    }

    /**
     * The data is stored even when null, and in that case isQuestionCourseEnable falls back to
     * false. The views are updated only for non-null data.
     */
    private fun loadNormalQuestionResultData(data: AnswerSheetData?) {
        this.mAnswerSheetData = data

        // A missing question_course_enable flag counts as false.
        this.isQuestionCourseEnable = data?.question_course_enable ?: false

        data?.let { answerData ->
            var index = 0

            mWrongQuestionData.clear()
            mOtherQuestionData.clear()
            answerData.question_history_list?.forEach {

                // index is pre-incremented, so question numbers start at 1 and follow the order of
                // question_history_list.
                val questionResultBean = QuestionResultBean(++index,
                        it.question_stem?.texts,
                        it.result ?: 0, it.question_history_id ?: "")
                // Results 0 and 2 go to the wrong-answer list, and 1 and 3 go to the other list. A
                // null or any other value matches no branch, so that question appears in neither
                // list but still uses up its number. For example, results [1, null, 0] give other
                // = [1] and wrong = [3].
                when (it.result) {
                    1 -> {

                        mOtherQuestionData.add(questionResultBean)
                    }
                    0 -> {
                        mWrongQuestionData.add(questionResultBean)
                    }
                    2 -> {
                        mWrongQuestionData.add(questionResultBean)
                    }
                    3 -> {
                        mOtherQuestionData.add(questionResultBean)
                    }
                }

            }

            // Both adapters are notified after the loop, so a refresh shows the fully rebuilt
            // lists at once.
            mWrongQuestionAdapter.notifyDataSetChanged()
            mOtherQuestionAdapter.notifyDataSetChanged()


            val rank = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank_tag)
            rank.text = "独立做对率"

            // Setting the action on every load replaces the previous one, so the button reads the
            // latest mAnswerSheetData id when tapped.
            findViewById<XizhiAnswerResultButton>(R.id.xizhi_hw_activity_answer_sheet_result_bottom_button).setAction {
                val intent = Intent()
                intent.setClass(this, AnswerSheetResultReportActivity::class.java)
                intent.putExtra(AnswerSheetResultReportActivity.USER_HOMEWORK_ID, mAnswerSheetData?.id)
                intent.putExtra("userHomeworkType", mHomeworkTag)
                intent.putExtra("userHomeworkTestId", mHomeworkHolidayTestId)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_answer_sheet_result_report_in, R.anim.anim_answer_sheet_result_out)
                // The report click is recorded as a statistics event only for holiday test types 1
                // and 2, with the type value attached.
                if (mHolidayTestType == 1 || mHolidayTestType == 2) {
                    val eventData = EventData("click_holiday_plan_test_report")
                    eventData.data = hashMapOf("type" to mHolidayTestType)
                    StatisticServiceImpl.appUtilRecord(eventData)
                }
            }

            val title = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title)
            title.text = data.homework_name


            val time = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time_tag)

            // Timed homework (type 1) shows green "finished within time limit" when overtime is 0
            // and red "finished overtime" otherwise; any other type shows the plain
            // answer-duration label.
            if (mAnswerSheetData?.type == 1) {
                if (data.overtime == 0) {
                    // compoundDrawableTintList exists only from API 23 (M), so older devices get
                    // only the text color change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        time.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor("#6BC3A3"))
                    }
                    time.setTextColor(Color.parseColor("#6BC3A3"))
                    time.text = "限时完成"
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        time.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor("#FF7676"))
                    }
                    time.setTextColor(Color.parseColor("#FF7676"))
                    time.text = "超时完成"

                }
            } else {
                time.text = "答题时长"; //正常计时
            }


            val rankText = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_rank)
            // The independent correct rate is self_correct_num over the number of questions,
            // rounded half up: 7 of 9 gives 77.78 + 0.5, so "78%". A missing self_correct_num
            // counts as 0.
            rankText.text = "${(100*(data.self_correct_num ?: 0).toFloat()/(data.question_history_list?.size ?: 0)+0.5).toInt()}" + "%"

            val timeText = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_time)
            timeText.text = convertTime(data.do_homework_duration ?: 0)

            val content = findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_card_title)
            content.text = data.homework_name

            // Homework with a positive total score shows the score ring; otherwise the same
            // rounded independent-correct rate as above fills the ring. A null
            // homework_total_score counts as 0 and selects the rate.
            if ((data.homework_total_score ?: 0f) > 0) {
                setScore(data.total_score ?: 0f, data.homework_total_score ?: 0f)
            } else {
                val rate = (100.0f * (data.self_correct_num ?: 0) / (data.question_history_list?.size ?: 0) + 0.5).toInt()
                setRate(rate)
            }

        }
    }

    /**
     * Sets the large number with a "%" unit and the "correct rate" label in dark, non-bold text.
     * The ring progress is given the same value.
     */
    private fun setRate(rate: Int) {
        val percent = findViewById<TextView>(R.id.tv_accuracy)
        percent.text = "$rate"

        val percentUnit = findViewById<TextView>(R.id.tv_unit)
        percentUnit.text = "%"

        val type = findViewById<TextView>(R.id.tv_type)
        type.text = "正确率"
        type.setTextColor(Color.parseColor("#1B1B4E"))
        type.paint.isFakeBoldText = false

        // rate is expected on a 0–100 scale, matching the percentage shown in the text.
        val progress = findViewById<XiZhiRingProgressBar>(R.id.rpb_accuracy)
        progress.setProgress(rate)
    }

    /**
     * This switches the shared number, unit and label views to score mode. setRate switches them
     * back, including the label color and bold flag.
     */
    private fun setScore(score: Float, total: Float) {
        val percent = findViewById<TextView>(R.id.tv_accuracy)
        // Rounds half up for non-negative scores: 85.5 becomes 86.
        percent.text = ("${(score + 0.5).toInt()}")

        val percentUnit = findViewById<TextView>(R.id.tv_unit)
        percentUnit.text = ("分")

        val type = findViewById<TextView>(R.id.tv_type)
        type.text = ("/" + (total + 0.5).toInt().toString() + "分")
        type.setTextColor(Color.parseColor("#A2A6B8"))
        type.paint.isFakeBoldText = true
        val progress = findViewById<XiZhiRingProgressBar>(R.id.rpb_accuracy)
        // The ring shows score as a share of total, rounded half up: 85.5 of 120 gives 71.25 + 0.5
        // = 71.75, so 71.
        progress.setProgress(((score * 100.0f / total) + 0.5).toInt())
    }

    //转换成时分秒
    private fun convertTime(time: Int): String {
        // time is in seconds: 3725 splits into h = 1 and a remainder of 125, giving f = 2 and s =
        // 5.
        val h = time / 3600 //小时
        val o = time % 3600 //余秒
        val f = o / 60 //分
        val s = o % 60 //秒

        val str = StringBuilder()
        // The hours part is added only when non-zero, but minutes are always written. So 3725
        // gives "1时2分5秒", 125 gives "2分5秒", and 0 gives "0分0秒".
        if (h > 0) {
            str.append("${h}时")
        }

        str.append("${f}分${s}秒")
        return str.toString()
    }
}
