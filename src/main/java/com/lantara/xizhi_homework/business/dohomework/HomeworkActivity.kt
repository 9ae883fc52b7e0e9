/*
 * Hosts a ViewPager2 of homework questions in one of two modes, answering ("DO_HOMEWORK") or
 * reviewing ("ANALYSIS"), chosen from launch extras or ARouter injection. The flow runs onCreate →
 * initView, which wires the buttons, page callback and adapter, → initData, which reads the
 * extras, → getHomeworkData, which picks a loader by mHomeworkType. Per-question answers live in
 * mUserAnswers, indexed by pager position. submitSingleQuestion adds the timer time since mTagTime
 * to that entry and hands it to a topic or single-question submitter. submitHomework posts the
 * whole sheet, then doFinishOperation may call a per-type finish endpoint before jump2AnswerResult
 * opens the result screen. The public and internal fields are shared state for the helper classes
 * that receive this activity.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.holiday.request.HolidayPatternFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayTopicFinishRequestBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.bean.AnswerSheetRequestData
import com.lantara.xizhi_course.bean.IndexBean
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.answersheet.AnswerSheetPopupWindow
import com.lantara.xizhi_homework.event.ChangeHomeworkStateEvent
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_homework.xizhiview.XizhiHomeworkExitDialog
import com.lantara.xizhi_homework.xizhiview.XizhiHomeworkFloatView
import com.lantara.xizhi_homework.xizhiview.xizhihwdraft.XiZhiHWDraftPopupWindow
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus

/**
 * 作业练习、解析页面
 */
class HomeworkActivity : BaseActivity() {

    /**
     * Holds the intent extra keys read back in initData, plus the two launch helpers that set
     * them.
     */
    companion object {
        const val HOMEWORK_TYPE = "HOMEWORK_TYPE"
        const val HOMEWORK_ID = "HOMEWORK_ID"
        const val INTERACT_TYPE = "INTERACT_TYPE"
        const val CURRENT_INDEX = "CURRENT_INDEX"
        const val EXTRA_ID = "EXTRA_ID"

        /**
         * Opens answering mode. extraId defaults to "", but a caller may pass null. initData then
         * falls back to "" for it.
         */
        fun homework(context: Context, type: Int, homeworkId: String?, extraId: String? = "") {
            Intent().apply {
                setClass(context, HomeworkActivity::class.java)
                putExtra(HOMEWORK_TYPE, type)
                // The literal "DO_HOMEWORK" is compared by string equality in initData,
                // handleView, onBackPressed, onPause and onResume.
                putExtra(INTERACT_TYPE, "DO_HOMEWORK")
                putExtra(HOMEWORK_ID, homeworkId)
                putExtra(EXTRA_ID, extraId)
            }.run(context::startActivity)
        }

        /**
         * Opens review mode positioned on question index.
         */
        fun analysis(
            context: Context,
            type: Int,
            index: Int,
            homeworkId: String,
            extraId: String = "",
        ) {
            Intent().apply {
                setClass(context, HomeworkActivity::class.java)
                // Type 3 is rewritten to 0 here, so review mode never reaches the type-3 branch of
                // getHomeworkData. For example, analysis(ctx, 3, 2, id) loads through the normal
                // loader and then shows page 2.
                putExtra(HOMEWORK_TYPE, if (type == 3) 0 else type)
                putExtra(INTERACT_TYPE, "ANALYSIS")
                putExtra(HOMEWORK_ID, homeworkId)
                putExtra(CURRENT_INDEX, index)
                putExtra(EXTRA_ID, extraId)
            }.run(context::startActivity)
        }
    }

    /**
     * Drives the branching in getHomeworkData, handleView, onBackPressed, submitSingleQuestion,
     * submitHomework, doFinishOperation and jump2AnswerResult. Values 0 to 10 appear in those
     * branches.
     */
    var mHomeworkType = 0
    private var mExtraId = ""
    var mHomeworkId = ""
    var mHomeworkName = ""
    /**
     * Nullable to match what injection may leave. If it ends up holding anything other than the
     * two mode strings, onBackPressed does nothing.
     */
    var mInteractType: String? = ""
    var mCurrentQuestionIndexInPractise: IndexBean? = null
    var mCurrentAnalysisIndex: Int? = 0
    var mAnswerSheetPopupWindow: AnswerSheetPopupWindow? = null
    /**
     * Timer reading that submitSingleQuestion subtracts from the current time. The difference goes
     * through abs, so it is always non-negative.
     */
    var mTagTime = 0
    /**
     * Starts at -1, which is below any valid pager position.
     */
    var mPagerLastItemIndex = -1
    /**
     * One entry per question, indexed by pager position. storeUserAnswer and showAnswerCard index
     * it directly and throw when the position is out of range. submitSingleQuestion uses getOrNull
     * instead.
     */
    var mUserAnswers = ArrayList<QuestionAnswerBean>()
    /**
     * Sizes mUserAnswers in the type-3 path. It also supplies the question id for the Hita entry
     * at the current page.
     */
    var mQuestionIdList: ArrayList<String>? = ArrayList()
    /**
     * Records the last status passed to handlePractiseButton.
     */
    var mPractiseButtonStatus: PractiseButtonStatus =
        PractiseButtonStatus.CANNOT_SUBMIT

    /**
     * Lazy, so the draft popup is only built on the first tap of the draft icon.
     */
    private val mDraftPopupWindow by lazy {
        XiZhiHWDraftPopupWindow(this)
    }
    /**
     * Registered in initView and unregistered in onDestroy. One instance is kept so that both
     * calls refer to the same object.
     */
    private var mViewPagerPageChangedCallback = HomeworkPageChangeCallback(this)
    /**
     * HomeworkPagerAdapterProvider(this) is invoked as a function to produce the adapter. The
     * first access is in initView.
     */
    internal val mHomeworkViewPagerAdapter by lazy {
        HomeworkPagerAdapterProvider(this)()
    }

    /**
     * Mutable answer state for one question. Each submitSingleQuestion call adds to duration, so
     * it sums the time over every submission of that question.
     */
    data class QuestionAnswerBean(
        var answer: ArrayList<String>,
        var user_subject_answer_images: ArrayList<String> = ArrayList(),
        var duration: Int = 0,
    ) {
        fun addDuration(d: Int) {
            duration += d
        }
    }

    /**
     * Each status maps in handlePractiseButton to a button label, an enabled flag and a timer
     * pause or resume.
     */
    enum class PractiseButtonStatus {
        NEXT,
        SUBMIT,
        CANNOT_SUBMIT,
        ANSWER_CARD
    }

    /**
     * ARouter injection must run before initData, because initData keeps an injected mInteractType
     * and only falls back to the extras when it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_hw_activity_homework)
        window.setBackgroundDrawable(null)
        ARouter.getInstance().inject(this)
        initView()
        initData()
    }

    /**
     * The timer is paused only while answering, so time away from the screen is not counted.
     */
    override fun onPause() {
        super.onPause()
        if (mInteractType == "DO_HOMEWORK")
            findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                .pause()

        // Clears any loading indicator left by a request or by doFinishOperation when the result
        // screen opens.
        dismissLoading()
    }

    override fun onResume() {
        super.onResume()
        if (mInteractType == "DO_HOMEWORK")
            findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                .resume()

        // Sticky, so a subscriber that registers later still receives the latest event for this
        // homework id. It is posted on every resume and again on back.
        EventBus.getDefault().postSticky(
            ChangeHomeworkStateEvent()
                .setHomeworkId(intent.getStringExtra(HOMEWORK_ID))
        )
    }

    /**
     * While answering, super.onBackPressed is never called; every exit path is
     * submitSingleQuestion followed by finish. A type not listed below, such as 11, leaves back
     * doing nothing in that mode.
     */
    override fun onBackPressed() {
        EventBus.getDefault().postSticky(
            ChangeHomeworkStateEvent()
                .setHomeworkId(intent.getStringExtra(HOMEWORK_ID))
        )
        mInteractType?.let { type ->
            when (type) {
                "DO_HOMEWORK" ->
                    when (mHomeworkType) {
                        // These types submit the current page with doNotSubmit false and finish at
                        // once. The then callback is null, so finish does not wait for the
                        // request.
                        0, 1, 5, 7, 10 -> {
                            submitSingleQuestion(
                                findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
                                    .currentItem,
                                false,
                            )
                            finish()
                        }

                        // Same as above, but passes doNotSubmit true.
                        2, 6, 9 -> {
                            submitSingleQuestion(
                                findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
                                    .currentItem,
                                true,
                            )
                            finish()
                        }

                        // Types 3 and 4 only submit and finish when the user confirms the dialog.
                        // Dismissing it keeps the user on the page.
                        3, 4 ->
                            XizhiHomeworkExitDialog(
                                this,
                                "退出后本次练习记录不保存哦～"
                            ) {
                                submitSingleQuestion(
                                    findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
                                        .currentItem,
                                    true,
                                )
                                finish()
                            }.show()

                        // Type 8 uses the same confirm-then-exit flow with its own message.
                        8 ->
                            XizhiHomeworkExitDialog(
                                this,
                                "测试还没有完成，是否退出～"
                            ) {
                                submitSingleQuestion(
                                    findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
                                        .currentItem,
                                    true,
                                )
                                finish()
                            }.show()
                    }

                "ANALYSIS" -> {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * The page callback is registered before the adapter is attached, so the callback also
     * receives the first page events.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.xizhi_hw_homework_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.xizhi_hw_homework_draft).setOnClickListener {
            mDraftPopupWindow.showBottom()
        }
        findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card).setOnClickListener {
            showAnswerCard()
        }

        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
            .registerOnPageChangeCallback(mViewPagerPageChangedCallback)

        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).adapter =
            mHomeworkViewPagerAdapter

        findViewById<Button>(R.id.xizhi_hw_homework_practise_button)
            .setOnClickListener(PractiseButtonClickListener(this))
    }

    /**
     * The pager is looked up again after super.onDestroy. It is still in the content view at that
     * point.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
            .unregisterOnPageChangeCallback(mViewPagerPageChangedCallback)
    }

    /**
     * Values from extras override the field defaults. A missing HOMEWORK_TYPE keeps 0, and a
     * missing HOMEWORK_ID keeps "".
     */
    private fun initData() {
        mHomeworkType = intent.getIntExtra(HOMEWORK_TYPE, mHomeworkType)
        mHomeworkId = intent.getStringExtra(HOMEWORK_ID) ?: mHomeworkId
        mExtraId = intent.getStringExtra(EXTRA_ID) ?: ""
        // ARouter's inject in onCreate has already set mInteractType from "interact_type" (null
        // when absent), so INTERACT_TYPE and then "DO_HOMEWORK" are only the fallbacks.
        mInteractType = mInteractType ?: intent.getStringExtra(INTERACT_TYPE) ?: "DO_HOMEWORK"
        // The default is the current value, or 0 when that is null. A missing CURRENT_INDEX
        // therefore leaves page 0.
        mCurrentAnalysisIndex = intent.getIntExtra(CURRENT_INDEX, mCurrentAnalysisIndex ?: 0)

        this.getHomeworkData()
    }

    /**
     * Dispatches on mHomeworkType. A type outside 0 to 10 loads nothing and leaves the pager
     * empty.
     */
    private fun getHomeworkData() {
        val normalLoader = HomeworkByHomeworkCallback(this)

        val topicLoader = HomeworkByTopicCallback(this)

        // The type-3 path makes no request in this code. It hides the answer card and button area,
        // then builds mUserAnswers from the size of mQuestionIdList: 4 ids give 4 empty answers,
        // and a null list gives none.
        val errorQuestionLoader: () -> Unit = {
            findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card)
                .visibility = View.GONE
            findViewById<RelativeLayout>(R.id.xizhi_hw_homework_button_area)
                .visibility = View.GONE

            findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).isUserInputEnabled =
                mInteractType != "DO_HOMEWORK"

            findViewById<Button>(R.id.xizhi_hw_homework_practise_button).visibility =
                if (mInteractType == "DO_HOMEWORK") View.VISIBLE else View.GONE

            mUserAnswers =
                Array<QuestionAnswerBean?>(mQuestionIdList?.size ?: 0) {
                    // Every element is created non-null, so filterNotNull keeps them all and
                    // toCollection only copies them into a mutable ArrayList.
                    QuestionAnswerBean(
                        arrayListOf(),
                        arrayListOf()
                    )
                }
                    .filterNotNull()
                    .toCollection(ArrayList())

            mHomeworkViewPagerAdapter.notifyDataSetChanged()

            when (mInteractType) {
                "DO_HOMEWORK" -> {
                    // In answering mode the timer restarts from 0 each time this loader runs.
                    findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                        .apply {
                            visibility = View.VISIBLE
                            setOriginTime(0)
                            start()
                        }
                    findViewById<TextView>(R.id.xizhi_hw_homework_analysis_title).visibility =
                        View.GONE
                }

                "ANALYSIS" -> {
                    findViewById<TextView>(R.id.xizhi_hw_homework_analysis_title)
                        .visibility = View.VISIBLE
                    findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer).visibility =
                        View.GONE
                    // Jumps straight to the requested review page without a scroll animation.
                    findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                        mCurrentAnalysisIndex ?: 0,
                        false
                    )
                }
            }
        }

        // Type 3 can only come from homework(), since analysis() turns it into 0.
        when (mHomeworkType) {
            0, 1, 2, 4, 5, 7, 8, 10 -> {
                normalLoader(mHomeworkId)
            }

            6, 9 -> {
                topicLoader(mHomeworkId)
            }

            3 -> {
                errorQuestionLoader()
            }
        }
    }

    /**
     * Sets visibility for two groups. Types 0, 1, 5, 7, 8 and 10 allow free swiping with the
     * answer card and button area shown while answering. Types 2, 3, 4, 6 and 9 hide both and,
     * while answering, lock swiping and show the practise button instead.
     */
    internal fun handleView() {
        when (mHomeworkType) {
            0, 1, 5, 7, 8, 10 -> {
                findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).isUserInputEnabled =
                    true
                findViewById<Button>(R.id.xizhi_hw_homework_practise_button).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.xizhi_hw_homework_draft).visibility = View.VISIBLE

                when (mInteractType) {
                    "DO_HOMEWORK" -> {
                        findViewById<RelativeLayout>(R.id.xizhi_hw_homework_button_area).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card).visibility =
                            View.VISIBLE
                        findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.xizhi_hw_homework_analysis_title).visibility =
                            View.GONE
                    }

                    "ANALYSIS" -> {
                        findViewById<RelativeLayout>(R.id.xizhi_hw_homework_button_area).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card).visibility =
                            View.GONE
                        findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.xizhi_hw_homework_analysis_title).visibility =
                            View.VISIBLE
                    }
                }
            }

            2, 3, 4, 6, 9 -> {
                findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.xizhi_hw_homework_button_area).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.xizhi_hw_homework_draft).visibility = View.VISIBLE

                when (mInteractType) {
                    "DO_HOMEWORK" -> {
                        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).isUserInputEnabled =
                            false
                        findViewById<Button>(R.id.xizhi_hw_homework_practise_button).visibility =
                            View.VISIBLE
                        findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.xizhi_hw_homework_analysis_title).visibility =
                            View.GONE

                        // Shows the Hita entry for 2, 3 and 4 and hides it for 6 and 9.
                        showHita(
                            !(mHomeworkType == 6 ||
                                    mHomeworkType == 9)
                        )
                    }

                    "ANALYSIS" -> {
                        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).isUserInputEnabled =
                            true
                        findViewById<Button>(R.id.xizhi_hw_homework_practise_button).visibility =
                            View.GONE
                        findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.xizhi_hw_homework_analysis_title).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    // 根据上下文提交题目
    internal fun submitSingleQuestion(
        index: Int,
        doNotSubmit: Boolean,
        then: (() -> Unit)? = null
    ) {
        // A missing entry yields an empty answer, empty images and duration 0. Otherwise the
        // stored bean itself is changed. Example: timer 120, mTagTime 90 and a stored duration of
        // 10 give 40, which is saved and submitted. This method does not update mTagTime.
        val answer = mUserAnswers.getOrNull(index)
            ?.run {
                addDuration(
                    abs(
                        findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                            .getCurrentTime()
                            .toInt() - mTagTime
                    )
                )

                this
            }

        val userAnswer = answer?.answer ?: arrayListOf()
        val userImg = answer?.user_subject_answer_images ?: arrayListOf()
        val duration = answer?.duration ?: 0

        // The nested lets only name the two action objects. Types 6 and 9 go to the topic action
        // and every other type to the single-question action, each with the same arguments and the
        // same then callback.
        SubmitTopicAnswersAction(this, duration)
            .let submitTopicQuestion@{ submitTopicQuestion ->
                SubmitSingleQuestionAnswersAction(this, duration)
                    .let submitNormalQuestion@{ submitNormalQuestion ->
                        when (mHomeworkType) {
                            6, 9 ->
                                submitTopicQuestion(
                                    index,
                                    userAnswer,
                                    userImg,
                                    doNotSubmit,
                                    then
                                )

                            else ->
                                submitNormalQuestion(
                                    index,
                                    userAnswer,
                                    userImg,
                                    doNotSubmit,
                                    then
                                )
                        }
                    }
            }
    }

    /**
     * The total duration sent is the timer's current reading. Types 6 and 9 carry the homework id
     * inside the request body, while other types pass it as a separate argument.
     */
    internal fun submitHomework() {
        with(HomeworkHttpServiceManager.homeworkService) {
            when (mHomeworkType) {
                6, 9 -> submitTopicAnswersSheet(
                    AnswerSheetRequestData().apply {
                        this.topic_question_answer_homework_id = mHomeworkId
                        this.do_homework_duration =
                            findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                                .getCurrentTime()
                                .toInt()
                    }
                )
                else ->
                    submitAnswerSheet(
                        mHomeworkId,
                        AnswerSheetRequestData().apply {
                            do_homework_duration = findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                                .getCurrentTime()
                                .toInt()
                        }
                    )
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ResultData<*>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    // The loading indicator stays up until onError or onNext dismisses it.
                    showLoading()
                }

                // On failure the user stays on the page with a toast and can submit again.
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    Toast.makeText(this@HomeworkActivity, "提交失败，请稍后重试。", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onNext(t: ResultData<*>) {
                    dismissLoading()
                    // Runs only after the sheet has been accepted, so the finish calls and the
                    // result screen never follow a failed submit.
                    doFinishOperation()
                }
            })
    }

    // 完成作业的相关提示
    private fun doFinishOperation() {
        // Types 6, 7, 9 and 10 make one more request keyed by mExtraId before opening the results.
        // Every other type jumps at once: its branch yields null, which skips the run block, and
        // the loading shown here is cleared in onPause.
        showLoading()
        when (mHomeworkType) {
            // Types 6 and 7 use the homework service with a map body, while 9 and 10 use the
            // holiday service with request beans.
            6 ->
                HomeworkHttpServiceManager
                    .homeworkService
                    .finishPlanTopicById(mapOf("plan_topic_quest_id" to mExtraId))

            7 ->
                HomeworkHttpServiceManager
                    .homeworkService
                    .finishPlanPatternById(mapOf("plan_pattern_quest_id" to mExtraId))

            10 ->
                CommonHttpServiceManager
                    .mHolidayPlanService
                    .finishHolidayPattern(
                        HolidayPatternFinishRequestBean(
                            mExtraId
                        )
                    )

            9 ->
                CommonHttpServiceManager
                    .mHolidayPlanService
                    .finishHolidayTopic(
                        HolidayTopicFinishRequestBean(
                            mExtraId
                        )
                    )

            else -> {
                jump2AnswerResult()
                null
            }
        }?.run {
            observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<ResultData<*>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // On error no jump happens, so the activity stays open after the sheet is
                    // already submitted.
                    override fun onError(errorData: ErrorData) {
                        Toast.makeText(this@HomeworkActivity, "出现问题，请稍后再试", Toast.LENGTH_SHORT).show()
                        dismissLoading()
                    }

                    override fun onNext(t: ResultData<*>) {
                        dismissLoading()
                        jump2AnswerResult()
                    }
                })
        }
    }

    /**
     * Types 6 and 9 set HOMEWORK_TYPE, and 0, 1, 2, 7, 8 and 10 set HOMEWORK_TAG. Types 3, 4 and 5
     * set neither, so the result screen only gets from_do_homework and HOMEWORK_ID.
     */
    private fun jump2AnswerResult() {
        Intent(this, AnswerSheetResultActivity::class.java)
            .also { intent ->
                intent.putExtra("from_do_homework", true)
                intent.putExtra("HOMEWORK_ID", mHomeworkId)

                when (mHomeworkType) {
                    6, 9 ->
                        intent.putExtra("HOMEWORK_TYPE", "TOPIC")
                    0, 1, 2 ->
                        intent.putExtra("HOMEWORK_TAG", "NORMAL")

                    10 ->
                        intent.putExtra("HOMEWORK_TAG", "TOPIC")

                    7 ->
                        intent.putExtra("HOMEWORK_TAG", "TOPIC")

                    8 ->
                        intent.putExtra("HOMEWORK_TAG", "NORMAL")
                }
            }.run(::startActivity)

        // Finishing means back from the result screen does not return to the answered questions.
        finish()
    }

    // 点击答题卡按钮的动作
    internal fun showAnswerCard() {
        // If the current page has no answer, the sheet opens directly. Otherwise the page is
        // submitted first and ShowAnswerCardAction opens the sheet as the then callback. Indexing
        // with [] throws if the pager position is past the end of mUserAnswers.
        ShowAnswerCardImpl(this).let { showAnswerCard ->
            when (mUserAnswers[
                findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem
            ].answer
                .isEmpty()) {
                true -> showAnswerCard.loadAnswerSheet()
                else ->
                    submitSingleQuestion(
                        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem,
                        false,
                        ShowAnswerCardAction(showAnswerCard)
                    )
            }
        }
    }

    // 处理右下按钮样式
    internal fun handlePractiseButton(status: PractiseButtonStatus) {
        // The status is recorded before the view changes. SUBMIT and CANNOT_SUBMIT resume the
        // timer, while NEXT and ANSWER_CARD pause it, so time between answering and moving on is
        // not counted.
        findViewById<Button>(R.id.xizhi_hw_homework_practise_button).let { practiseButton ->
            mPractiseButtonStatus = status
            when (status) {
                PractiseButtonStatus.CANNOT_SUBMIT -> {
                    practiseButton.text = "提交"
                    practiseButton.isEnabled = false
                    findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                        .resume()
                }
                PractiseButtonStatus.SUBMIT -> {
                    practiseButton.text = "提交"
                    practiseButton.isEnabled = true
                    findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                        .resume()
                }
                PractiseButtonStatus.NEXT -> {
                    practiseButton.text = "下一题"
                    practiseButton.isEnabled = true
                    findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                        .pause()
                }
                PractiseButtonStatus.ANSWER_CARD -> {
                    practiseButton.text = "答题结果"
                    practiseButton.isEnabled = true
                    findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                        .pause()
                }
            }
        }
    }

    // 暂存用户答案
    fun storeUserAnswer(index: Int, userAnswer: ArrayList<String>, img: ArrayList<String>) {
        // Stores the given list objects themselves rather than copies, and throws when index is
        // outside mUserAnswers.
        mUserAnswers[index].let { ans ->
            ans.answer = userAnswer
            ans.user_subject_answer_images = img
        }
    }

    // 设置按钮可用
    fun answerReady(b: Boolean) {
        // true enables the submit button and false disables it; both keep the timer running.
        handlePractiseButton(
            when (b) {
                true -> PractiseButtonStatus.SUBMIT
                else -> PractiseButtonStatus.CANNOT_SUBMIT
            }
        )
    }

    // 展示 Hita 入口
    fun showHita(show: Boolean) {
        // The click listener is set again on every call, and any earlier one passed to
        // setClickListener is replaced.
        findViewById<XizhiHomeworkFloatView>(R.id.xizhi_hw_homework_float_view).let { hita ->
            hita.visibility = when (show) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            hita.setClickListener(object : XizhiHomeworkFloatView.IHomeworkXitaFloatListener {
                override fun onClickFloatView() {
                    // Uses the id at the current pager position, or "" when the list is null or
                    // shorter than that position.
                    CourseManager.launchQuestionCoursePageByQuestionHistoryId(
                        mQuestionIdList
                            ?.getOrNull(
                                findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
                                    .currentItem
                            )
                            ?: "",
                        null,
                        null
                    )
                }
            })
        }
    }
}
