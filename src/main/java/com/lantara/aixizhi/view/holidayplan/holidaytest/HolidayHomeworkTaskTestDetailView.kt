/*
 * Shows one holiday-plan test task inside a HolidayHomeworkFragment, switching between an
 * in-progress panel and a finished report panel. The host calls setTaskBean first; then, each time
 * the window becomes visible, the view fetches either the report (task status "finished") or the
 * test detail from the holiday service, with a loading overlay shown until the response arrives. A
 * detail reply that says "processing" with user_homework_status 2 triggers a finish call, after
 * which the fragment reloads (type 1) or this view fetches the report. A finished report for a
 * type 2 task may call finishHoliday, which posts a HolidayFinishAnimEvent at most once per view
 * instance. The panel buttons open the homework or answer-sheet screens and record statistics
 * events.
 */
package com.lantara.aixizhi.view.holidayplan.holidaytest

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkFragment
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.holidayplan.IHolidayTaskDataInterface
import com.lantara.aixizhi.view.holidayplan.XizhiHorizontalBarChartView
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayTestStartRequestBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayFinishRankResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayTestWorkDetailResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayTestWorkReportResponseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.defs.HOLIDAY_HOMEWORK
import com.lantara.xizhi_common.event.HolidayFinishAnimEvent
import com.lantara.xizhi_common.net.HolidayServiceImpl
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_app_layout_view_holiday_homework_task_test_detail.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Child views are reached through the synthetic accessors of the inflated layout, so every method
 * here needs the inflation in init to have run. It implements IHolidayTaskDataInterface so the
 * fragment can hand over the task and itself.
 */
class HolidayHomeworkTaskTestDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs), IHolidayTaskDataInterface {

    /**
     * Set in setTaskBean and used only for toasts in error callbacks; it stays null until
     * setTaskBean runs.
     */
    var mContext: Context? = null
    /**
     * Its status is changed to "finished" locally after a finish call, so the next visibility
     * change loads the report instead of the detail.
     */
    var mTaskBean: HolidayTaskAndTestBaseBean? = null
    private var mFragment: HolidayHomeworkFragment? = null
    /**
     * Kept so the answer button and the chart height read the latest report rather than a value
     * captured at bind time.
     */
    var mTaskTestReportBeean: HolidayTestWorkReportResponseBean? = null
    /**
     * Stored before the detail panel is filled, because the begin button's handlers read
     * user_homework_id and id from this field when clicked.
     */
    var mTaskTestDetailBean: HolidayTestWorkDetailResponseBean? = null
    /**
     * Guards finishHolidayPlan so the finish event is posted only once for this view.
     */
    private var mHasShowHolidayPlanDialog = false


    /**
     * attachToRoot is true, so the layout's children become children of this LinearLayout, which
     * the synthetic accessors depend on.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_holiday_homework_task_test_detail, this, true)
    }

    /**
     * Only stores references and starts no loading; the next visibility change to VISIBLE does
     * that, so this must be called before the view is shown.
     */
    override fun setTaskBean(
        taskBean: HolidayTaskAndTestBaseBean,
        fragment: HolidayHomeworkFragment
    ) {
        mFragment = fragment
        // Taken from a child of this view, so it is the same context the view was inflated with.
        mContext = holiday_homework_task_test_container_fl.context
        mTaskBean = taskBean
    }

    /**
     * Runs on every change to VISIBLE, so coming back to the screen refetches. The Disposable is
     * not kept, so requests in flight still deliver; the isAdded checks in each callback stop
     * updates after the fragment is detached.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            if (TextUtils.equals(mTaskBean?.status, "finished")) {
                loadTaskTestReportData()
            } else {
                loadTaskTestData()
            }
        }
    }


    /**
     * Loads the unfinished test's detail and shows the doing panel, or hands off to
     * endHolidayTaskTest if the server already counts the homework as done.
     */
    private fun loadTaskTestData() {
        startAnimator()
        val baseObserver: BaseObserver<ResultData<HolidayTestWorkDetailResponseBean>> =
            object : BaseObserver<ResultData<HolidayTestWorkDetailResponseBean>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<HolidayTestWorkDetailResponseBean>) {
                    // A detached fragment returns before stopAnimator, so the overlay state is
                    // left unchanged.
                    if (mFragment == null || mFragment?.isAdded == false) {
                        return
                    }
                    stopAnimator()
                    // Any code other than 200 only hides the overlay and leaves the panels as they
                    // were.
                    if (t.code == 200) {
                        // The test is still "processing" on the server but the user's homework
                        // reports status 2, so the task is marked finished locally and closed
                        // without showing the detail.
                        if (TextUtils.equals(
                                t.data?.status,
                                "processing"
                            ) && t.data?.user_homework_status == 2
                        ) {
                            mTaskBean?.status = "finished"
                            endHolidayTaskTest()
                            return
                        }
                        mTaskTestDetailBean = t.data
                        setHolidayTestDetailData(t.data)
                        holiday_homework_task_test_error_ll.visibility = View.GONE
                        holiday_homework_task_test_done_sl.visibility = View.GONE
                        holiday_homework_task_test_doing_sl.visibility = View.VISIBLE
                    }
                }

                // Shows the error layout over whichever panel was last visible and hides the
                // overlay.
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(mContext, errorData.msg)
                    stopAnimator()
                    holiday_homework_task_test_error_ll.visibility = View.VISIBLE
                }

            }
        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // can touch views directly.
        AppNetManager.mHolidayService.getHolidayTestDetail(mTaskBean?.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
    }

    /**
     * Loads the finished test's report and shows the done panel; it is also reached from
     * endHolidayTaskTest for tasks whose type is not 1.
     */
    private fun loadTaskTestReportData() {
        startAnimator()
        val baseObserver: BaseObserver<ResultData<HolidayTestWorkReportResponseBean>> =
            object : BaseObserver<ResultData<HolidayTestWorkReportResponseBean>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<HolidayTestWorkReportResponseBean>) {
                    if (mFragment == null || mFragment?.isAdded == false) {
                        return
                    }
                    stopAnimator()
                    if (t.code == 200) {
                        mTaskTestReportBeean = t.data
                        setHolidayTestReportData(t.data)
                        holiday_homework_task_test_error_ll.visibility = View.GONE
                        holiday_homework_task_test_done_sl.visibility = View.VISIBLE
                        holiday_homework_task_test_doing_sl.visibility = View.GONE
                        // Only type 2 tasks whose fragment says the plan is not yet finished go on
                        // to finishHoliday; repeated report loads may call it again, but
                        // mHasShowHolidayPlanDialog limits the event to one.
                        if(mFragment?.isHolidayPlanFinish() == false && mTaskBean?.type == 2) {
                            finishHolidayPlan()
                        }
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(mContext, errorData.msg)
                    stopAnimator()
                    holiday_homework_task_test_error_ll.visibility = View.VISIBLE
                }

            }
        AppNetManager.mHolidayService.getHolidayTestReport(mTaskBean?.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
    }

    /**
     * Closes the test on the server without the loading overlay; errors are dropped without a
     * toast, and a non-200 code leaves the view as it is.
     */
    private fun endHolidayTaskTest() {
        val baseObserver: BaseObserver<ResultData<HolidayFinishRankResponseBean>> =
            object : BaseObserver<ResultData<HolidayFinishRankResponseBean>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<HolidayFinishRankResponseBean>) {
                    if (mFragment == null || mFragment?.isAdded == false) {
                        return
                    }
                    if (t.code == 200) {
                        mTaskBean?.status = "finished"
                        // Type 1 makes the whole fragment reload; any other type refreshes only
                        // this view by fetching the report.
                        if (mTaskBean?.type == 1) {
                            mFragment?.loadFragmentData(true)
                        } else {
                            loadTaskTestReportData()
                        }
                    }
                }

                override fun onError(errorData: ErrorData) {
                }

            }
        AppNetManager.mHolidayService.finishHolidayTest(HolidayTestStartRequestBean(mTaskBean?.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
    }

    /**
     * Closes the whole holiday plan and reports the returned rank through EventBus.
     */
    private fun finishHolidayPlan() {
        val baseObserver: BaseObserver<ResultData<HolidayFinishRankResponseBean>> =
            object : BaseObserver<ResultData<HolidayFinishRankResponseBean>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<HolidayFinishRankResponseBean>) {
                    if (mFragment == null || mFragment?.isAdded == false) {
                        return
                    }
                    // The flag is set before posting so later successful replies in this instance
                    // do not post the event again.
                    if (t.code == 200 && !mHasShowHolidayPlanDialog) {
                        mHasShowHolidayPlanDialog = true
                        // The event carries the holiday id, the constant 1 and the rank from the
                        // reply.
                        EventBus.getDefault().post(
                            HolidayFinishAnimEvent(
                                mTaskBean?.holiday_id,
                                1,
                                t.data.rank
                            )
                        )
                    }
                }

                override fun onError(errorData: ErrorData) {
                }

            }
        AppNetManager.mHolidayService.finishHoliday(HolidayFinishRequestBean(mTaskBean?.holiday_id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
    }


    /**
     * Fills the doing panel and rebinds the begin button. Question counts default to 0, but
     * total_score and completed_percent are converted with toString on a nullable value, so a
     * missing value shows as "null"; for example completed_percent 40 gives "40%".
     */
    private fun setHolidayTestDetailData(testDetailResponseBean: HolidayTestWorkDetailResponseBean?) {
        holiday_homework_task_test_doing_title_tv.text = testDetailResponseBean?.name
        holiday_task_test_doing_total_score.text = testDetailResponseBean?.total_score.toString()
        holiday_task_test_doing_progress.text =
            testDetailResponseBean?.completed_percent.toString() + "%"
        holiday_task_test_doing_choice_num.text =
            "${testDetailResponseBean?.single_select_question_count ?: 0}" + "题"
        holiday_task_test_doing_block_num.text =
            "${testDetailResponseBean?.blank_question_count ?: 0}" + "题"
        holiday_task_test_doing_subjective_num.text =
            "${testDetailResponseBean?.subject_question_count ?: 0}" + "题"
        // Old range rows are removed first so repeated loads do not stack duplicates.
        holiday_task_test_doing_test_range_container_ll.removeAllViews()
        testDetailResponseBean?.holiday_test_book_list?.forEach {
            val testRangeItemView = HolidayHomeworkTaskTestRangeItemView(context)
            testRangeItemView.setRangeName(it.name)
            holiday_task_test_doing_test_range_container_ll.addView(testRangeItemView)
        }
        holiday_task_test_doing_corpus.text = testDetailResponseBean?.corpus
        // The handler is registered again on every load and captures this load's
        // testDetailResponseBean for its status and counts.
        holiday_homework_task_test_doing_begin.onSingleClick(800) {
            // The plan time is updated on every click, whatever the test status.
            HolidayServiceImpl.updateHolidayPlanTime(context, mTaskBean?.holiday_id)
            if (TextUtils.equals(testDetailResponseBean?.status, "unlocked")) {
                val eventData = EventData("click_holiday_plan_test_start", null)
                eventData.data = hashMapOf(Pair("type", testDetailResponseBean?.type))
                StatisticServiceImpl.appUtilRecord(eventData)
            }
            // "unlocked" starts the test on the server first and opens the homework only after the
            // reply; "processing" opens it directly, "finished" opens the answer sheet and any
            // other status shows a toast.
            if (TextUtils.equals(testDetailResponseBean?.status, "unlocked")) {
                startAnimator()
                val baseObserver: BaseObserver<ResultData<NullData>> =
                    object : BaseObserver<ResultData<NullData>>() {
                        override fun onSubscribe(d: Disposable) {

                        }

                        // The reply's code is not checked; any onNext hides the overlay and opens
                        // the homework if an id is known.
                        override fun onNext(t: ResultData<NullData>) {
                            stopAnimator()
                            // Reads the stored detail bean, not the captured parameter, so the id
                            // comes from the most recent load.
                            if ((mTaskTestDetailBean?.user_homework_id) != null) {
                                // The three counts are passed in the order single-choice, blank,
                                // subjective.
                                jumpToDoHomework(
                                    mTaskTestDetailBean?.user_homework_id ?: "",
                                    mTaskTestDetailBean?.id,
                                    arrayListOf(
                                        testDetailResponseBean?.single_select_question_count
                                            ?: 0,
                                        testDetailResponseBean?.blank_question_count
                                            ?: 0,
                                        testDetailResponseBean?.subject_question_count
                                            ?: 0
                                    )
                                )
                            }
                        }

                        override fun onError(errorData: ErrorData) {
                            ToastUtil.shortToast(mContext, errorData.msg)
                            stopAnimator()
                        }
                    }
                AppNetManager.mHolidayService.startHolidayTest(
                    HolidayTestStartRequestBean(
                        mTaskTestDetailBean?.id
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseObserver)
            } else if (TextUtils.equals(testDetailResponseBean?.status, "processing")) {
                if (mTaskTestDetailBean?.user_homework_id != null) {
                    jumpToDoHomework(
                        mTaskTestDetailBean?.user_homework_id ?: "",
                        mTaskTestDetailBean?.id ?: "",
                        arrayListOf(
                            testDetailResponseBean?.single_select_question_count ?: 0,
                            testDetailResponseBean?.blank_question_count ?: 0,
                            testDetailResponseBean?.subject_question_count ?: 0
                        )
                    )
                }
            } else if (TextUtils.equals(testDetailResponseBean?.status ?: "", "finished")) {
                // Uses the stored detail's user_homework_id; when it is null nothing opens.
                mTaskTestDetailBean?.user_homework_id?.let {
                    jumpToHolidayPlanAnswerSheet(it, "NORMAL")
                }
            } else {
                ToastUtil.shortToast(context, "完成上一任务才能解锁哦~")
            }
        }
        // Only "processing" shows the continue label, the finished-count line, elapsed time and
        // the processing block; every other status shows the start label and the score block.
        if (TextUtils.equals(testDetailResponseBean?.status, "processing")) {
            holiday_homework_task_test_doing_begin.text =
                context.getString(R.string.xizhi_holiday_task_test_doing_continue_test)
            holiday_homework_task_test_doing_finished_num.visibility = View.VISIBLE
            holiday_homework_task_test_doing_finished_num.text =
                "已有${testDetailResponseBean?.squad_completed_count}人完成测试"
            holiday_task_test_doing_useing_time_ll.visibility = View.VISIBLE
            // duration is in seconds and formatted by TimeUtil; a null becomes 0.
            holiday_task_test_doing_using_time.text =
                TimeUtil.formatSecondToMinute(testDetailResponseBean?.duration ?: 0)
            holiday_task_test_start_score_ll.visibility = View.GONE
            holiday_task_test_processing_ll.visibility = View.VISIBLE
        } else {
            holiday_homework_task_test_doing_begin.text =
                context.getString(R.string.xizhi_holiday_task_test_doing_begin_test)
            holiday_homework_task_test_doing_finished_num.visibility = View.GONE
            holiday_task_test_doing_useing_time_ll.visibility = View.GONE
            holiday_task_test_start_score_ll.visibility = View.VISIBLE
            holiday_task_test_processing_ll.visibility = View.GONE
        }
    }

    /**
     * Fills the done panel from the report. Most numbers fall back to 0, but rank and the two
     * error counts have no fallback and print "null" when absent.
     */
    private fun setHolidayTestReportData(testReportResponseBean: HolidayTestWorkReportResponseBean?) {
        holiday_homework_task_test_done_title_tv.text = testReportResponseBean?.name
        holiday_homework_task_test_done_finish_num_tv.text =
            "已有" + "${testReportResponseBean?.squad_completed_count ?: 0}" + "人完成测试"
        holiday_task_test_done_score_total.text =
            "总分" + "${testReportResponseBean?.total_score ?: 0}" + "分"
        holiday_task_test_done_got_score_tv.text = "${testReportResponseBean?.score ?: 0}"
        holiday_task_test_done_rank.text = "排名：第" + "${testReportResponseBean?.rank}" + "名"
        holiday_task_test_done_got_average_tv.text =
            "${testReportResponseBean?.squad_avg_score ?: 0}"
        holiday_task_test_done_top.text = "Top1：" + "${testReportResponseBean?.squad_top_score ?: 0}"+ "分"
        holiday_task_test_done_time.text = TimeUtil.formatSecondToMinute(testReportResponseBean?.duration ?: 0) + "分钟"
        holiday_task_test_done_time_average.text =
            "班级平均用时：" + TimeUtil.formatSecondToMinute(testReportResponseBean?.squad_avg_duration ?: 0) + "分钟"
        // Shows the count of wrong questions that have a course against the total wrong, for
        // example 3 and 5 give "3/5".
        holiday_task_test_done_error_process.text =
            testReportResponseBean?.error_question_course_count.toString() + "/" + testReportResponseBean?.error_question_count.toString()
        holiday_task_test_done_corpus.text = testReportResponseBean?.corpus
        // The click reads mTaskTestReportBeean at click time; with no user_homework_id nothing
        // opens, though the plan time is still updated.
        holiday_task_test_done_answer.onSingleClick(800) {
            HolidayServiceImpl.updateHolidayPlanTime(context, mTaskBean?.holiday_id)
            mTaskTestReportBeean?.user_homework_id?.let {
                jumpToHolidayPlanAnswerSheet(it, "NORMAL")
            }
        }
        // The chart is rebuilt on each load. Its height is 25dp per chapter, so 4 chapters give
        // 100dp; a null list falls back to one row, while an empty list gives zero height.
        holiday_homework_task_test_score_status_fl.removeAllViews()
        val view = XizhiHorizontalBarChartView(context)
        val dp25 = DensityUtil.dp2px(25f)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp25 * (mTaskTestReportBeean?.holiday_test_chapter_score_list?.size ?: 1))
        view.setChapterScoreData(mTaskTestReportBeean?.holiday_test_chapter_score_list)
        holiday_homework_task_test_score_status_fl.addView(view)
    }

    /**
     * Null ids are passed to HomeworkActivity as empty strings and the homework is opened with the
     * HOLIDAY_HOMEWORK type.
     */
    fun jumpToDoHomework(
        userHomeworkId: String?,
        holidayTestId: String?,
        typeCount: ArrayList<Int>
    ) {
        HomeworkActivity.homework(
            context,
            HOLIDAY_HOMEWORK,
            userHomeworkId ?: "",
            holidayTestId ?: ""
        )
    }

    /**
     * Opens AnswerSheetResultActivity with this task's id and type as extras, tagged HOLIDAY_TEST,
     * then records a click statistic carrying the task type.
     */
    fun jumpToHolidayPlanAnswerSheet(userHomeworkId: String, type: String) {
        val intent = Intent()
        intent.setClass(context, AnswerSheetResultActivity::class.java)
        intent.putExtra("HOMEWORK_TYPE", type)
        intent.putExtra("HOMEWORK_ID", userHomeworkId)
        intent.putExtra("HOMEWORK_TAG", "HOLIDAY_TEST")
        intent.putExtra("HOMEWORK_TASK_ID", mTaskBean?.id)
        intent.putExtra("HOLIDAY_TEST_TYPE", mTaskBean?.type)
        context.startActivity(intent)
        val eventData = EventData("click_holiday_plan_test_detail_question_course", null)
        eventData.data = hashMapOf(Pair("type", mTaskBean?.type))
        StatisticServiceImpl.appUtilRecord(eventData)
    }

    /**
     * Shows the loading overlay; the isAnimating check keeps a running animation from being
     * restarted when several loads overlap.
     */
    fun startAnimator() {
        holiday_homework_task_test_loading_fl.visibility = View.VISIBLE
        if (!holiday_homework_task_test_loading_anim.isAnimating) {
            holiday_homework_task_test_loading_anim.playAnimation()
        }
    }

    /**
     * Hides the overlay and cancels the animation only if it is running, so calling it twice does
     * no harm.
     */
    fun stopAnimator() {
        holiday_homework_task_test_loading_fl.visibility = View.GONE
        if (holiday_homework_task_test_loading_anim.isAnimating) {
            holiday_homework_task_test_loading_anim.cancelAnimation()
        }
    }

}
