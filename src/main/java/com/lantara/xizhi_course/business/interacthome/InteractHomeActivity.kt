/*
 * Shows the home screen of one interactive lesson and keeps it in step with the server. Every
 * onResume reloads the lesson detail and renders it through formatInteractDetailResponse, which
 * fills the content, step and corpus-button views. When the reply has status 2, it also fires the
 * finish requests for whichever flow the intent set up: leak-fill, holiday stage, holiday test
 * recommendation or entry type 2. Corpus buttons and step clicks both end in onInteractStepClick,
 * which asks CourseManager to teach and then shows the enter popup; when that popup's animation
 * ends, onAnimatorEnd launches the activity named in the teach reply. The lesson state lives in
 * mInteractDetail, mCurrentStage and CourseManager's static course fields, which several of these
 * methods read and write.
 */
package com.lantara.xizhi_course.business.interacthome

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.holiday.request.HolidayPrepareClassCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayReviseCourseRequestBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.latex.toLatex
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.net.HolidayServiceImpl
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.StringUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.views.dialog.UniversalAnimDialog
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.aicourse.AICourseQuestionBreakResponseBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.interact.CourseDirectoryStepBean
import com.lantara.xizhi_course.bean.interact.request.InteractInfoRequestBean
import com.lantara.xizhi_course.bean.interact.result.InteractInfoResultBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough.FinishLessonCourseResponseBean
import com.lantara.xizhi_course.business.interact.PlanLeakFillCourseIdBean
import com.lantara.xizhi_course.business.interact.PlanLeakFillIdBean
import com.lantara.xizhi_course.business.interacthome.views.InteractHomeContentView
import com.lantara.xizhi_course.business.interacthome.views.InteractHomeStepView
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.listeners.InteractStepItemClickListener
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_course.view.popupwindows.InteractExerciseEnterAnimatorPopupWindow
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.xizhi_course_activity_interact_home.*
import com.lantara.xizhi_course.business.constants.TYPE_NEXT

/**
 * Acts as the enter popup's listener, through onAnimatorEnd, and as the step view's click
 * listener, through onInteractStepClick.
 */
class InteractHomeActivity : CourseBaseActivity(), InteractExerciseEnterAnimatorPopupWindow.InteractHomeEnterListener,
    InteractStepItemClickListener {
    /**
     * Holds the id from the launch intent, and is replaced by the server's id after each reply
     * that carries one.
     */
    private var homeworkCourseId: String? = null
    /**
     * initExtraData overwrites this default with the intent extra, or with "" when the extra is
     * missing; it becomes "course" again once a reply carries an id.
     */
    private var homeworkCourseType: String = "course"
    /**
     * Set by formatCurrentStage from the stage list. changeCorpusButton reads it to pick the next
     * button, and onBackPressed reads it to pick the reported position.
     */
    private var mCurrentStage: String? = null
    internal var mInteractType: String? = null
    /**
     * Starts at 2, so the first load never plays the finish animation. Only a change from another
     * status to 2 during this activity's life plays it: a reply with 1 followed by a reload
     * returning 2 plays it once.
     */
    private var mInteractStatus: Int = 2
    private var mInteractDetail: InteractInfoResultBean? = null
    /**
     * Sent as true with the first detail request only; the first successful reply sets it to false
     * for every later reload.
     */
    private var mIsShowContinueCorpus: Boolean? = true
    private var mIsFinished = false
    /**
     * Created lazily in initViewData, reused for every step click, and dismissed in onDestroy if
     * it is still showing.
     */
    internal var mInteractDirectoryEnterDialog: InteractExerciseEnterAnimatorPopupWindow? = null
    /**
     * Taken from the topic videos of type 0 and opened by the concept_instruction step.
     */
    internal var mSimpleVideoUrl: String? = null
    /**
     * Taken from the topic videos of type 1 and opened by the application_case step.
     */
    internal var mDetailVideoUrl: String? = null
    /**
     * The latest teach reply; onAnimatorEnd reads its current_activity.
     */
    internal var mTeachResponse: CourseResultWrapper<CourseQuestionTeachData>? = null

    private var mLeakCourseId: String? = null
    private var mLeakId: String? = null
    private var mHolidayTestId: String? = null

    /**
     * initExtraData overwrites this default with the extra, which is null when the intent did not
     * set it. Any value other than "finished" lets the holiday finish calls run, and a successful
     * finish sets it back to "finished".
     */
    private var mHolidayCourseStatus: String? = "finished"
    /**
     * Becomes -1 when the intent has no entry type. 0 and 1 select the holiday revise or prepare
     * finish, and 2 selects finishAi1v1Course.
     */
    private var mEntryType: Int? = null
    private var mHolidayCourseId: String? = null
    /**
     * True only when the holiday test overload of newInstance passed true; it gates recording the
     * recommended lesson as finished.
     */
    private var mHolidayTestCorseRecommend: Boolean? = false

    /**
     * 查漏补缺结束
     */
    private fun finishLeakCourse() {
        if (mLeakCourseId?.isNotEmpty() == true) {
            // The empty fallback only satisfies the non-null parameter; the check above already
            // ensures the id is non-empty.
            CourseHttpServiceManager.mCourseService.finishPlanLeakFillCourse(PlanLeakFillCourseIdBean(mLeakCourseId ?: ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<Any>>() {
                    override fun onError(errorData: ErrorData) {
                        Log.e("InteractHomeActivity", "查漏补缺课程结束失败，原因是：${errorData.msg}")
                        dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                    override fun onNext(t: ResultData<Any>) {
                        dismissLoading()
                        Log.e("InteractHomeActivity", "查漏补缺课程结束")
                        // Nesting this request inside onNext keeps the leak-fill finish from being
                        // sent unless the course finish succeeded.
                        if (mLeakId?.isNotEmpty() == true) {
                            CourseHttpServiceManager.mCourseService.finishLeakFill(PlanLeakFillIdBean(mLeakId ?: ""))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseObserver<ResultData<Any>>() {
                                    override fun onError(errorData: ErrorData) {
                                        Log.e("InteractHomeActivity", "查漏补缺结束失败，原因是：${errorData.msg}")
                                        dismissLoading()
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                        showLoading()
                                    }

                                    override fun onNext(t: ResultData<Any>) {
                                        dismissLoading()
                                        Log.e("InteractHomeActivity", "查漏补缺结束")
                                    }
                                })
                        }
                    }
                })
        }
    }

    override fun isShowBackPopupWindow(): Boolean {
        return false
    }

    /**
     * The layout must be set before initExtraData and initListener, because the listener touches
     * the layout's views. The data itself loads in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_course_activity_interact_home)
        initExtraData()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the stages and buttons after the user comes back
        // from a lesson step.
        initViewData()
    }

    /**
     * Set in onStart and read in onStop to measure one visible span of the screen.
     */
    var mStartTime: Long = 0//课程学习间隔
    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Pauses any speech playing so it stops while the screen is in the background.
        SpeakManager.pause()
    }


    override fun onStop() {
        super.onStop()
        //结束时间戳减去开始时间戳等于间隔时间
        CourseManager.report_learn_duration(((System.currentTimeMillis() - mStartTime) / 1000).toInt())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup may still be open when the activity ends, so it is dismissed here.
        if (null != mInteractDirectoryEnterDialog && mInteractDirectoryEnterDialog?.isShowing == true) {
            mInteractDirectoryEnterDialog?.dismiss()
        }
    }

    /**
     * The target is launched only when CourseManager's current activity and the reply's
     * current_activity are both non-empty and differ. For example, "default", set in
     * onInteractStepClick, and any other name in the reply lead to a launch.
     */
    override fun onAnimatorEnd() {
        if (!TextUtils.isEmpty(CourseManager.mCurrentActivity)
            && !TextUtils.isEmpty(mTeachResponse?.current_activity)
            && !TextUtils.equals(CourseManager.mCurrentActivity, mTeachResponse?.current_activity)
        ) {
            CourseManager.launchCourseActivity(mTeachResponse?.current_activity, "HU_DONG_KE", homeworkCourseId)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit event is recorded only while the lesson status is null or anything other than
        // 2. The event name depends on whether the lesson type is "topic".
        if (this.mInteractDetail?.status == null || this.mInteractDetail?.status != 2) {
            val eventData = if (TextUtils.equals(mInteractType, "topic")) {
                EventData("interactive_lesson_topic_unfinished_out")
            } else {
                EventData("interactive_lesson_pattern_unfinished_out")
            }
            val params: MutableMap<String, Any> = HashMap()
            // Maps the current stage to a reported position. Stages not listed, such as
            // "more_exercise" and "default", report 2, so pattern_exercise and more_exercise
            // cannot be told apart in this event.
            params["position"] = when (mCurrentStage) {
                "concept_instruction" -> {
                    0
                }

                "example_question" -> {
                    1
                }

                "pattern_exercise" -> {
                    2
                }

                "topic_exercise" -> {
                    2
                }

                "application_case" -> {
                    1
                }

                "finished_question" -> {
                    0
                }

                else -> {
                    2
                }

            }
            eventData.data = params
            StatisticServiceImpl.appUtilRecord(eventData)
        }
    }

    private fun initListener() {
        // Tapping the error view retries the same detail request.
        course_directory_error_view.setOnClickListener { view -> initViewData() }
    }

    /**
     * 获取参数
     */
    private fun initExtraData() {
        this.homeworkCourseId = intent.getStringExtra(KEY_COURSE_ID)
        // A missing pattern type becomes "" rather than keeping the "course" default.
        this.homeworkCourseType = intent.getStringExtra(KEY_COURSE_PATTERN_TYPE) ?: ""
        // Each newInstance overload sets only some of these extras. The rest read back as null, -1
        // or false, which switches off their flows in formatInteractDetailResponse.
        this.mLeakCourseId = intent.getStringExtra("LEAK_COURSE_ID")
        this.mLeakId = intent.getStringExtra("LEAK_ID")
        this.mHolidayCourseId = intent.getStringExtra(KEY_HOLIDAY_COURS_ID)
        this.mEntryType = intent.getIntExtra(KEY_COURSE_ENTRY_TYPE, -1)
        this.mHolidayCourseStatus = intent.getStringExtra(KEY_HOLIDAY_COURSE_STATUS)
        this.mHolidayTestId = intent.getStringExtra(KEY_HOLIDAY_TEST_ID)
        this.mHolidayTestCorseRecommend = intent.getBooleanExtra(KEY_HOLIDAY_TEST_INTERACT_STATUS, false)
    }

    /**
     * 获取详情
     */
    private fun initViewData() {
        // The popup is built once and reused across reloads.
        if (mInteractDirectoryEnterDialog == null) {
            mInteractDirectoryEnterDialog = InteractExerciseEnterAnimatorPopupWindow(this, this)
        }
        // The loading view is dismissed in both onNext and onError.
        showLoading()
        CourseHttpServiceManager.mCourseService.getInteractCourseInfo(
            InteractInfoRequestBean(homeworkCourseId, homeworkCourseType, mIsShowContinueCorpus)
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<InteractInfoResultBean>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtil.shortToast(this@InteractHomeActivity, errorData.msg)
                    loadDataFail()
                }

                override fun onNext(t: ResultData<InteractInfoResultBean>) {
                    dismissLoading()
                    formatInteractDetailResponse(t)
                    // Set false here as well as in formatInteractDetailResponse, so any successful
                    // reply turns the flag off.
                    mIsShowContinueCorpus = false
                }
            })
    }

    /**
     * Renders one detail reply and runs its side effects. It is called for the reload in
     * initViewData and for the replies from CourseManager.sendInteractCourseFinish, so a finish
     * button redraws the screen the same way.
     */
    private fun formatInteractDetailResponse(t: ResultData<InteractInfoResultBean>) {
        // The container or the error view is shown depending on whether the code is 200, but the
        // data below is still processed either way.
        course_directory_container_rl.isVisible(t.code == 200)
        course_directory_error_view.isVisible(t.code != 200)
        this.mInteractDetail = t.data
        // Status 2 triggers each finish call whose launch data is present. This block runs on
        // every reload while the status stays 2; only the holiday stage calls set
        // mHolidayCourseStatus to stop a repeat.
        if (this.mInteractDetail?.status == 2) {
            if (this.mLeakCourseId?.isNotEmpty() == true) {
                finishLeakCourse()
            }
            if (!TextUtils.equals(mHolidayCourseStatus, "finished")) {
                finishHolidayStageInteract()
            }
            if (this.mHolidayTestCorseRecommend == true) {
                if (this.mHolidayTestId?.isNotEmpty() == true) {
                    HolidayServiceImpl.recordHolidayPlanTestRecommendInteractFinish(this.mHolidayTestId, this.homeworkCourseId)
                }
            }
            // Entry type 2 uses the holiday course id as the course to finish, and also requires a
            // holiday status other than "finished".
            if (mEntryType == 2 && !TextUtils.equals(mHolidayCourseStatus, "finished")) {
                finishAi1v1Course(mHolidayCourseId!!)
            }
        }
        // The id returned by the server replaces the launch id, and the type is reset to "course";
        // a reply without a course keeps both, so a reload from onResume or the error view asks
        // again for what was launched.
        homeworkCourseId = this.mInteractDetail?.id ?: homeworkCourseId
        // These CourseManager fields are shared with the teach and reporting calls made later from
        // this screen.
        CourseManager.mCourseId = this.mInteractDetail?.id
        CourseManager.mCourseType = "HU_DONG_KE" // its time is reported as an interactive course's, not as a course taken before
        CourseManager.mInteractCourseId = this.mInteractDetail?.id
        // A module_content of "topic" selects "topic_exercise"; any other value, including null,
        // selects "pattern_exercise".
        CourseManager.mCourseContentModule = if (TextUtils.equals(
                this.mInteractDetail?.module_content,
                "topic"
            )
        ) "topic_exercise"
        else "pattern_exercise"
        // The type is reset only when the server sent an id, matching the id fallback above.
        if (this.mInteractDetail?.id != null) this.homeworkCourseType = "course"
        mIsFinished = this.mInteractDetail?.status == 2
        this.mInteractType = this.mInteractDetail?.module_content
        // The finish animation plays only when the status changes from another value to 2 during
        // this activity's life.
        if (mInteractStatus != 2) {
            if (this.mInteractDetail?.status == 2) {
                interactFinishedDetailAnim()
            }
        }
        // A null status is stored as 2, so a later status-2 reply after it does not animate.
        mInteractStatus = this.mInteractDetail?.status ?: 2
        // Order matters: setStageData sets mCurrentStage before showCorpusButton, which may call
        // changeCorpusButton, which reads it.
        showIntercatDetail()
        setStageData()
        showCorpusButton()
        mIsShowContinueCorpus = false
    }

    /**
     * 结束预复习，节假日的 -- 分阶段上课
     */
    private fun finishHolidayStageInteract() {
        // Nothing happens without a holiday course id, or when the entry type is neither
        // TYPE_KNOWLEDGE nor TYPE_QUESTION; type 2 is handled separately by finishAi1v1Course.
        mHolidayCourseId?.let {
            when (mEntryType) {
                TYPE_KNOWLEDGE -> {
                    finishHolidayReviseInteract()
                }

                TYPE_QUESTION -> {
                    finishHolidayPrepareInteract()
                }
            }
        }
    }

    /**
     * 结束复习
     */
    private fun finishHolidayReviseInteract() {
        CommonHttpServiceManager.mHolidayPlanService.finishHolidayReviseCourse(HolidayReviseCourseRequestBean(mHolidayCourseId))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@InteractHomeActivity, errorData.msg)
                }

                override fun onNext(t: ResultData<NullData>) {
                    // Once this succeeds, later reloads skip the holiday finish. An error only
                    // shows a toast and leaves the status as it was, so the next reload tries
                    // again.
                    mHolidayCourseStatus = "finished"
                }
            })
    }

    /**
     * 结束预习
     */
    private fun finishHolidayPrepareInteract() {
        CommonHttpServiceManager.mHolidayPlanService.finishHolidayPrepareClasssCourse(
            HolidayPrepareClassCourseRequestBean
                (mHolidayCourseId)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@InteractHomeActivity, errorData.msg)
                }

                override fun onNext(t: ResultData<NullData>) {
                    // Same rule as the revise finish: success stops repeats, and failure leaves
                    // the finish to be retried on the next reload.
                    mHolidayCourseStatus = "finished"
                }
            })
    }

    /**
     * 加载出错
     */
    private fun loadDataFail() {
        // Called only when the request itself fails; a reply with a non-200 code is handled in
        // formatInteractDetailResponse.
        course_directory_error_view.visibility = View.VISIBLE
        course_directory_container_rl.visibility = View.GONE
        course_directory_error_view.setType(XizhiErrorView.TYPE_NET_ERROR)
        course_directory_error_view.setText(R.string.xizhi_interact_home_network_error)
    }

    /**
     * 显示互动课堂详情
     */
    private fun showIntercatDetail() {
        // A "topic" lesson shows its topic and explanation and collects its videos. Any other
        // lesson shows its question pattern with its tags converted to LaTeX.
        if (TextUtils.equals(this.mInteractDetail?.module_content, "topic")) {
            course_directory_content_view.setCourseDirectoryTopicData(this.mInteractDetail?.topic)
            course_directory_content_view.setContentText(this.mInteractDetail?.topic?.explanations)
            // A later video of the same type overwrites an earlier one. Types other than 0 and 1
            // are ignored, and the stored URLs are not cleared before the loop.
            this.mInteractDetail?.topic?.video?.forEach {
                when (it.type) {
                    0 -> {
                        mSimpleVideoUrl = it.url
                    }

                    1 -> {
                        mDetailVideoUrl = it.url
                    }
                }
            }
        } else {
            course_directory_content_view.setCourseDirectoryQuestionData(
                isShowQuestionPattern(),
                this.mInteractDetail?.question_pattern
            )
            course_directory_content_view.setContentText(
                StringUtil.formatArrayToDivider(
                    this.mInteractDetail?.tags?.toTypedArray()
                ).toLatex()
            )
        }
    }

    /**
     * Returns true as soon as any stage in the list has status "finished": a list of [unlock,
     * finished] gives true, while an empty or null list gives false.
     */
    private fun isShowQuestionPattern(): Boolean {
        var isShowQuestionPattern = false
        this.mInteractDetail?.stage_list?.forEach {
            if (TextUtils.equals(it.status, "finished")) {
                isShowQuestionPattern = true
            }
        }
        return isShowQuestionPattern
    }

    /**
     * 设置阶段数据
     */
    private fun setStageData() {
        // The first argument is null when there is no exercise history, and true or false
        // otherwise depending on whether its list has items.
        course_directory_step_view?.setStepData(
            this.mInteractDetail?.exercise_history_list?.exercise_list?.isNotEmpty(),
            this.mInteractDetail?.stage_list
        )
        course_directory_step_view?.setExerciseListData(this.mInteractDetail?.exercise_history_list)
        course_directory_step_view?.setInteractClickListener(this)
        // Must run before interactHomeCourseFinish and before any corpus button change, because
        // both depend on the stage it chooses.
        formatCurrentStage(this.mInteractDetail?.stage_list)
        course_directory_step_view?.interactHomeCourseFinish(
            this,
            mInteractType,
            mInteractDetail?.status,
            mInteractDetail?.finish_status
        )
    }

    /**
     * 展示语料按钮
     */
    private fun showCorpusButton() {
        // When there is more than one corpus item and the only button is QUIT, that button is
        // replaced by a NEXT_35 button. The user then steps through the corpus first, and
        // changeCorpusButton later renames and retags that button.
        if ((mInteractDetail?.corpus?.size ?: 0) > 1
            && mInteractDetail?.buttons?.size == 1
            && mInteractDetail?.buttons?.get(0)?.tag == "QUIT"
        ) {
            this.mInteractDetail?.buttons?.clear()
            // changeCorpusButton finds this button by its "NEXT_35" tag, so the tag must match
            // there.
            val nextButton = ButtonBean(0, "下一步 >", 0, 0, "NEXT_35")
            this.mInteractDetail?.buttons?.add(nextButton)
        }
        course_directory_corpus_button_view?.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)
        course_directory_corpus_button_view?.setCorpusButtonData(this.mInteractDetail?.buttons,
            this.mInteractDetail?.corpus, object : XizhiCorpusButtonView.CorpusButtonViewCallback {
                override fun onButtonClick(button: ButtonBean) {
                    onButtonDistribute(button)
                }

                // When the last corpus item is about to play, the NEXT button is swapped for the
                // stage button.
                override fun onPlayCorpusPrepare() {
                    if (course_directory_corpus_button_view?.hasMoreCorpus() == false) {
                        changeCorpusButton()
                    }
                }

                // After an auto-played item, the next button is acted on only when no corpus items
                // remain.
                override fun onPlayPreCorpusCompleted(isAutoPlay: Boolean?, nextButtonBean: ButtonBean?) {
                    if (isAutoPlay == true && null != nextButtonBean) {
                        if (course_directory_corpus_button_view?.hasMoreCorpus() == false) {
                            onButtonDistribute(nextButtonBean)
                        }
                    }
                }
            })
        // An empty corpus list swaps the button at once; a null list leaves the buttons as the
        // server sent them.
        if (mInteractDetail?.corpus != null && mInteractDetail?.corpus!!.isEmpty()) {
            changeCorpusButton()
        }
    }


    private fun onButtonDistribute(button: ButtonBean?) {
        // Dispatches on the button tag. NEXT, NEXT_35 and NEXT_36 all advance the corpus, and
        // unknown tags do nothing.
        when (button?.tag) {
            "MORE_PRACTICE" -> {
                // MORE_PRACTICE opens the exercise step for the lesson's type and flags it as more
                // practice for the statistics.
                if (mInteractType == "topic") {
                    onInteractStepClick("topic_exercise", true)
                } else {
                    onInteractStepClick("pattern_exercise", true)
                }
            }

            "NEXT" -> {
                onNextButtonClick()
            }

            "NEXT_35" -> {
                onNextButtonClick()
            }

            "NEXT_36" -> {
                onNextButtonClick()
            }

            "PATTERN_EXERCISE" -> {
                onInteractStepClick("pattern_exercise")
            }

            "COURSE_SUMMARY" -> {
                // Reports the lesson finished and renders the reply, which can set status 2 and
                // start the finish requests and animation.
                CourseManager.sendInteractCourseFinish {
                    formatInteractDetailResponse(it)
                }
            }

            "QUIT_COURSE" -> {
                // Acts only when the stage list exists and is empty; otherwise the button does
                // nothing.
                if (this.mInteractDetail != null && this.mInteractDetail?.stage_list != null && this.mInteractDetail?.stage_list!!.isEmpty()) {
                    CourseManager.sendInteractCourseFinish {
                        formatInteractDetailResponse(it)
                    }
                }
            }

            "QUIT" -> {
                // A finished lesson, or one that still has stages, leaves directly. A lesson whose
                // stage list is empty is first reported finished, and the screen is left in that
                // report's callback.
                if (this.mInteractDetail?.status != null && this.mInteractDetail?.status == 2) {
                    onBackPressed()
                } else if (this.mInteractDetail?.stage_list != null && this.mInteractDetail?.stage_list!!.isEmpty()) {
                    CourseManager.sendInteractCourseFinish {
                        onBackPressed()
                    }
                } else {
                    onBackPressed()
                }
            }

            "CONCEPT_INSTRUCTION" -> {
                onInteractStepClick("concept_instruction")
            }

            "EXAMPLE_QUESTION" -> {
                onInteractStepClick("example_question")
            }

            "TOPIC_EXERCISE" -> {
                onInteractStepClick("topic_exercise")
            }

            "APPLICATION_CASE" -> {
                onInteractStepClick("application_case")
            }

            "FINISHED_QUESTION" -> {
                onInteractStepClick("finished_question")
            }

            else -> {

            }
        }
    }

    /**
     * Plays the next corpus item, then swaps the button if that item was the last. When no items
     * remain, the tap does nothing.
     */
    private fun onNextButtonClick() {
        if (course_directory_corpus_button_view?.hasMoreCorpus() == true) {
            course_directory_corpus_button_view?.playNextCorpus()
            if (course_directory_corpus_button_view?.hasMoreCorpus() == false) {
                changeCorpusButton()
            }
        }
    }

    /**
     * The last stage with status "unlock" wins, because the loop never breaks, and unlisted types
     * count as "topic_exercise". No unlock stage gives "more_exercise", and a null or empty list
     * gives "default". For example, [concept finished, example unlock, pattern unlock] gives
     * "pattern_exercise".
     */
    private fun formatCurrentStage(stepDatas: ArrayList<CourseDirectoryStepBean>?) {
        var isMoreExercise = true
        stepDatas?.forEach { stepBean ->
            if (stepBean.status.equals("unlock")) {
                isMoreExercise = false
                mCurrentStage = when (stepBean.type) {
                    "example_question" -> {
                        "example_question"
                    }

                    "pattern_exercise" -> {
                        "pattern_exercise"
                    }

                    "application_case" -> {
                        "application_case"
                    }

                    "finished_question" -> {
                        "finished_question"
                    }

                    "concept_instruction" -> {
                        "concept_instruction"
                    }

                    else -> {
                        "topic_exercise"
                    }
                }
            }
        }
        if (isMoreExercise) {
            mCurrentStage = "more_exercise"
        }
        if (stepDatas == null || stepDatas.isEmpty()) {
            mCurrentStage = "default"
        }
        // With exactly one corpus item there is nothing to step through, so the button is swapped
        // at once.
        if (mInteractDetail?.corpus != null && mInteractDetail?.corpus!!.size == 1) {
            changeCorpusButton()
        }
    }

    /**
     * Picks the tag and text for the NEXT_35 button. With no more exercises and a single button,
     * status other than 2 gives COURSE_SUMMARY and status 2 gives QUIT. Otherwise the current
     * stage decides, and "default" or an unknown stage keeps QUIT_COURSE with the end-course text.
     */
    private fun changeCorpusButton() {
        var type = "QUIT_COURSE"
        var text = getString(R.string.xizhi_interact_home_end_course)
        if (mInteractDetail?.status != 2
            && mInteractDetail?.has_more_exercises == false
            && (mInteractDetail?.buttons != null && mInteractDetail?.buttons!!.size == 1)
        ) {
            type = "COURSE_SUMMARY"
            text = "课堂总结"
        } else if (mInteractDetail?.status == 2
            && mInteractDetail?.has_more_exercises == false
            && (mInteractDetail?.buttons != null && mInteractDetail?.buttons!!.size == 1)
        ) {
            type = "QUIT"
            text = "退出"
        } else {
            when (mCurrentStage) {
                "example_question" -> {
                    type = "EXAMPLE_QUESTION"
                    text = getString(R.string.xizhi_interact_home_question_teach)
                }

                "pattern_exercise" -> {
                    type = "PATTERN_EXERCISE"
                    text = getString(R.string.xizhi_interact_home_simile_exercise)
                }

                "topic_exercise" -> {
                    type = "TOPIC_EXERCISE"
                    text = getString(R.string.xizhi_interact_home_consolidate_exercise)
                }

                "application_case" -> {
                    type = "APPLICATION_CASE"
                    text = getString(R.string.xizhi_interact_home_application_case)
                }

                "finished_question" -> {
                    type = "FINISHED_QUESTION"
                    text = getString(R.string.xizhi_interact_home_question_review)
                }

                "concept_instruction" -> {
                    type = "CONCEPT_INSTRUCTION"
                    text = getString(R.string.xizhi_interact_home_concept_explain)
                }

                "more_exercise" -> {
                    type = "MORE_PRACTICE"
                    text = getString(R.string.xizhi_interact_home_more_exercise)
                }
            }
        }
        // Only the first NEXT_35 button is rewritten. Once its tag has changed it no longer
        // matches, so a later call changes nothing and only re-sends the list to the view.
        this.mInteractDetail?.buttons?.firstOrNull { it.tag == "NEXT_35" }?.text = text
        this.mInteractDetail?.buttons?.firstOrNull { it.tag == "NEXT_35" }?.tag = type
        course_directory_corpus_button_view?.resetButtson(this.mInteractDetail?.buttons)
    }

    /**
     * 跳转视频
     *
     * @param url 视频路径
     */
    fun jumpVideoActivity(url: String?) {
        // A null or empty URL does nothing. The player is started from the top activity, which may
        // not be this one.
        if (!TextUtils.isEmpty(url)) {
            VideoPlayerActivity.launch(ActivityUtils.getTopActivity(), Uri.parse(url))
        }
    }

    /**
     * 选择课堂结构
     *
     * @param type 点击结构
     */
    override fun onInteractStepClick(type: String?, isMorePractice: Boolean?) {
        // CourseManager decides whether the callback runs. The two video stages open their video
        // and stop. Four stages go on to teach, and any other type returns without doing anything.
        CourseManager.interactClickStage(type) {
            when (type) {
                "concept_instruction" -> {
                    jumpVideoActivity(mSimpleVideoUrl)
                    return@interactClickStage
                }

                "application_case" -> {
                    jumpVideoActivity(mDetailVideoUrl)
                    return@interactClickStage
                }

                "example_question" -> {}
                "topic_exercise" -> {}
                "finished_question" -> {}
                "pattern_exercise" -> {}
                else -> return@interactClickStage
            }
            // The more-practice statistic is recorded only for taps that come from the
            // MORE_PRACTICE button.
            if (isMorePractice == true) {
                val eventData = if (TextUtils.equals(
                        mInteractType,
                        "topic"
                    )
                ) {
                    EventData("interactive_lesson_topic_more")
                } else {
                    EventData("interactive_lesson_pattern_more")
                }
                StatisticServiceImpl.appUtilRecord(eventData)
            }
            CourseManager.mCourseType = "HU_DONG_KE"
            // Resetting to "default" before teaching is the value onAnimatorEnd later compares
            // against the reply's current_activity.
            CourseManager.mCurrentActivity = "default"
            showLoading()
            CourseManager.teach(TYPE_NEXT, null, true).subscribe(object :
                BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onNext(resultBeanResultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    dismissLoading()
                    // If the activity is already finishing, the reply is dropped and no popup is
                    // shown.
                    if (!isFinishing) {
                        mTeachResponse = resultBeanResultData.data
                        // The popup title depends on the stage: topic_exercise and
                        // pattern_exercise share the pattern-exercise title. The popup's animation
                        // end then calls onAnimatorEnd.
                        when (type) {
                            "finished_question" -> {
                                mInteractDirectoryEnterDialog?.setTitle(
                                    this@InteractHomeActivity.getString(
                                        R.string.interact_activity_enter_anim_title_do_question
                                    )
                                )
                                mInteractDirectoryEnterDialog?.showAtLocation(
                                    window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
                                )
                            }

                            "example_question" -> {
                                mInteractDirectoryEnterDialog?.setTitle(
                                    this@InteractHomeActivity.getString(
                                        R.string.interact_activity_enter_anim_title_question_teach
                                    )
                                )
                                mInteractDirectoryEnterDialog?.showAtLocation(
                                    window.decorView,
                                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                    0,
                                    0
                                )
                            }

                            else -> {
                                mInteractDirectoryEnterDialog?.setTitle(
                                    this@InteractHomeActivity.getString(
                                        R.string.interact_activity_enter_anim_title_pattern_exercise
                                    )
                                )
                                mInteractDirectoryEnterDialog?.showAtLocation(
                                    window.decorView,
                                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                    0,
                                    0
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    private fun interactFinishedDetailAnim() {
        // Plays the finish animation at 440 by 220 dp and skips it when the activity is finishing.
        // It is called only on a change to status 2.
        if (isFinishing) return
        UniversalAnimDialog.Builder(this)
            .setAnimResources("interact_finish_anim/anim.json")
            .autoDismiss()
            .size(DensityUtil.dp2px(440f), DensityUtil.dp2px(220f))
            .setListener(object : UniversalAnimDialog.Listener {
                override fun onAnimEnd() {}
            }).start()
    }

    /**
     * 作业互动课结束
     */
    private fun finishAi1v1Course(courseId: String) {
        // Sent when entry type 2 reaches status 2. The reply's content is not used; only errors
        // are shown, as a toast.
        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseQuestionBreakThroughExerciseFinish(
            AICourseQuestionBreakResponseBean(
                courseId
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<FinishLessonCourseResponseBean>>() {
                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onNext(resultBeanResultData: ResultData<FinishLessonCourseResponseBean>) {
                    dismissLoading()
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }
            })
    }

    /**
     * Holds the intent keys and the three launch overloads. Each overload fills one flow's extras,
     * and initExtraData reads them all.
     */
    companion object {
        private const val KEY_COURSE_ID = "homework_course_id"
        private const val KEY_COURSE_PATTERN_TYPE = "course_pattern_type"
        private const val KEY_COURSE_STAGE_ID = "course_stage_id"
        private const val KEY_COURSE_ENTRY_TYPE = "course_entry_type" //从什么地方进入的

        private const val KEY_HOLIDAY_COURS_ID = "holiday_course_id"
        private const val KEY_HOLIDAY_COURSE_STATUS = "holiday_course_status"

        private const val KEY_HOLIDAY_TEST_ID = "holiday_test_id"

        private const val KEY_HOLIDAY_TEST_INTERACT_STATUS = "holiday_test_interact_status"

        /**
         * Matched against the entry type in finishHolidayStageInteract: 0 runs the revise finish
         * and 1 runs the prepare finish.
         */
        const val TYPE_KNOWLEDGE = 0
        const val TYPE_QUESTION = 1


        /**
         * Launch for the plain and leak-fill flows. Both leak ids may be null, which keeps
         * finishLeakCourse from running.
         */
        fun newInstance(context: Context, homework_course_id: String?, type: String?, leakCourseId: String? = null, leakId: String? = null): Intent {
            val intent = Intent(context, InteractHomeActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, homework_course_id)
            intent.putExtra(KEY_COURSE_PATTERN_TYPE, type)
            intent.putExtra("LEAK_COURSE_ID", leakCourseId)
            intent.putExtra("LEAK_ID", leakId)
            return intent
        }

        /**
         * 节假日的 -- 分阶段上课
         */
        fun newInstance(context: Context, homework_course_id: String?, type: String?, entryType: Int?, courseId: String?, holidayCourseStatus: String? = "finished"): Intent {
            val intent = Intent(context, InteractHomeActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, homework_course_id)
            intent.putExtra(KEY_COURSE_PATTERN_TYPE, type)
            intent.putExtra(KEY_COURSE_ENTRY_TYPE, entryType)
            intent.putExtra(KEY_HOLIDAY_COURS_ID, courseId)
            intent.putExtra(KEY_HOLIDAY_COURSE_STATUS, holidayCourseStatus)
            return intent
        }

        /**
         * 节假日的单元测试
         */
        fun newInstance(context: Context, homework_course_id: String?, type: String?, holiday_test_id: String?, holiday_test_course_recommend: Boolean?): Intent {
            val intent = Intent(context, InteractHomeActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, homework_course_id)
            intent.putExtra(KEY_COURSE_PATTERN_TYPE, type)
            intent.putExtra(KEY_HOLIDAY_TEST_ID, holiday_test_id)
            intent.putExtra(KEY_HOLIDAY_TEST_INTERACT_STATUS, holiday_test_course_recommend)
            return intent
        }
    }
}
