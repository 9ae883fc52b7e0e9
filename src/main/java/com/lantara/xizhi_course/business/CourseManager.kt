/*
 * Process-wide singleton holding the current course state and opening course screens. Creation and
 * recovery requests end in launchCourseActivity, which records type, id, status and page before
 * mapping the server's page name to an Activity. teach and nextActivity return observables whose
 * doOnNext updates the shared action, hash and page, so callers must subscribe for the state to
 * advance. Each teach request sends what the previous reply left. Most requests run on the io
 * scheduler and deliver on the main thread, and the fire-and-forget ones show server errors as
 * toasts.
 */
package com.lantara.xizhi_course.business

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_course.CourseDuration
import com.lantara.xizhi_course.QuestionCourseDuration
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.analysis.CourseCreateByThoughtBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.interact.request.InteractCourseFinishRequestBean
import com.lantara.xizhi_course.bean.interact.request.InteractEnterStepRequestBean
import com.lantara.xizhi_course.bean.interact.result.InteractInfoResultBean
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.questionteach.CreateCourseResponse
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lantara.xizhi_course.business.constants.CourseType
import com.lantara.xizhi_course.business.coursegoal.CourseGoalsActivity
import com.lantara.xizhi_course.business.coursemap.MapActivity
import com.lantara.xizhi_course.business.coursesummarises.CourseSummaryActivity
import com.lantara.xizhi_course.business.doproblems.DoQuestionActivityV2
import com.lantara.xizhi_course.business.questionanalysis.QuestionAnalysisActivity
import com.lantara.xizhi_course.business.questionteach.QuestionTeachActivity
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_course.repository.HttpCourseRepository
import com.lantara.xizhi_course.repository.ICourseRepository
import com.lantara.xizhi_course.router.CourseEntranceAnimationActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 课程管理：创建/恢复课程，记录当前课程(类型、id、状态、所在页面、动作)，
 * 按服务端给出的页面名打开课程页面。课程类型见 CourseType（另有作业报告进入的 "normal"）。
 */
object CourseManager {

    /**
     * Preference key for the action-toast switch, read and written only through isShowActionToast
     * and showActionToast.
     */
    private const val SP_KEY_SHOW_ACTION_TOAST = "course_show_action_toast"

    /**
     * Built on first use and kept for the life of the process.
     */
    private val mCourseRepository: ICourseRepository by lazy { HttpCourseRepository() }

    /**
     * Current-course fields are written by launchCourseActivity and read by teach, nextActivity
     * and the duration report, so only one course is tracked at a time.
     */
    var mCourseId: String? = null
    var mCourseStatus: Int = 0
    var mCourseType: String? = null

    /** 课程当前所在的页面，teach/activity 请求时带给服务端 */
    var mCurrentActivity: String? = null

    /** 服务端最近一次返回的动作 */
    var mAction: String? = null
    /**
     * Hash from the last teach reply, sent back with the next teach request.
     */
    private var mHash: String? = null

    var mContinueFromDoQuestion: Boolean = false
    var mMapTitle: String? = null

    var mInteractCourseId: String? = null
    var mCourseContentModule: String? = null

    /**
     * Empty until a question course is created, then set from the creation reply.
     */
    var mSingleQuestionTeachQuestionHistoryId: String = ""

    var mHolidayTaskType: String? = null
    var mHolidayTaskId: String? = null
    var mHolidayQuestionHistoryId: String? = null
    var mHolidayTestType: Int? = null

    /** 单题讲解课 */
    val isDantijiangjie: Boolean
        get() = mCourseType == CourseType.DAN_TI_JIANG_JIE

    /**
     * 未开始(status 0)的课程先创建，其余先恢复，再从 currentActivity（创建时为服务端给的页面）进入；
     * showAnimation 时先播入场动画。
     */
    fun createOrRecoverCourseThenLaunch(
        courseId: String,
        status: Int,
        currentActivity: String?,
        courseType: String,
        showAnimation: Boolean = true
    ) {
        // Both branches start the course with the same id, page and status; the animated route
        // hands them to the entrance screen instead of opening the page directly.
        val launch = { id: String, activity: String? ->
            if (showAnimation) {
                val bundle = Bundle().apply {
                    putString("courseId", id)
                    putString("activity", activity)
                    putInt("status", status)
                    putString("courseType", courseType)
                }
                // Application context, since this object holds no Activity.
                val intent = Intent(Utils.getApp(), CourseEntranceAnimationActivity::class.java)
                intent.putExtra("bundle", bundle)
                ActivityUtils.startActivity(intent)
            } else {
                launchCourseActivity(activity, courseType, id, status)
            }
        }
        // Status 0 means not started yet, so the course is created before entering.
        if (status == 0) {
            CourseHttpServiceManager.mCourseService.createCourseByCourseId(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<CourseResultWrapper<NullData>>>() {
                    override fun onNext(result: ResultData<CourseResultWrapper<NullData>>) {
                        // Falls back to the given id and page when the reply leaves them out.
                        launch(result.data?.id ?: courseId, result.data?.current_activity ?: currentActivity)
                    }

                    // On failure only a toast is shown and nothing is launched.
                    override fun onError(errorData: ErrorData) {
                        ToastUtils.showShort(errorData.msg)
                    }
                })
        } else {
            // Any other status: recover, then enter with the caller's id and page; the reply body
            // is not read.
            CourseHttpServiceManager.mCourseService.recoverCourse(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<Any>>() {
                    override fun onNext(result: ResultData<Any>) {
                        launch(courseId, currentActivity)
                    }

                    override fun onError(errorData: ErrorData) {
                        ToastUtils.showShort(errorData.msg)
                    }
                })
        }
    }

    /**
     * 记下课程，再打开 activity 对应的页面；不认识的页面名不打开任何页面。
     */
    fun launchCourseActivity(activity: String?, courseType: String?, courseId: String?, status: Int = mCourseStatus) {
        // State is recorded before the page lookup, so even an unknown page name replaces the
        // current course state.
        mCurrentActivity = activity
        mCourseType = courseType
        mCourseId = courseId
        mCourseStatus = status
        // Two server page names share QuestionTeachActivity; null or unknown names return without
        // starting anything.
        val clazz: Class<out Activity> = when (activity) {
            "course_goal" -> CourseGoalsActivity::class.java
            "course_map" -> MapActivity::class.java
            "do_question" -> DoQuestionActivityV2::class.java
            "homework_analysis" -> QuestionAnalysisActivity::class.java
            "course_summary" -> CourseSummaryActivity::class.java
            "question_teach", "show_question_course_summary" -> QuestionTeachActivity::class.java
            else -> return
        }
        ActivityUtils.startActivity(clazz)
    }

    /**
     * 课程的下一步。isInteract 为互动课主页的请求：走互动课接口，不切换页面。
     * 互动课的其它请求：返回的页面不同于当前页面时打开新页面，并标记 shouldFinishActivity。
     */
    @JvmOverloads
    fun teach(type: Int, data: Any? = null, isInteract: Boolean = false): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
        // Carries the action and hash left by the previous reply, so each request depends on the
        // one before having returned.
        val params = QuestionTeachParams(type, mCurrentActivity, mAction, mHash, data)
        // A missing course type is sent as an empty string.
        val courseType = mCourseType ?: ""
        val request = if (isInteract) {
            mCourseRepository.interactTeach(courseType, params)
        } else {
            mCourseRepository.courseTeach(courseType, params)
        }
        return request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                val wrapper = result.data ?: return@doOnNext
                // Runs on the main thread before the subscriber's onNext, and only once someone
                // subscribes; a reply without data leaves action and hash untouched.
                mAction = wrapper.action
                mHash = wrapper.hash
                // Shows the raw action string while the switch is on.
                if (isShowActionToast()) {
                    ToastUtils.showShort(wrapper.action)
                }
                // Example: an interactive course on do_question whose reply names course_map opens
                // MapActivity here and flags the reply so the current screen can close itself; a
                // null or unchanged page does nothing.
                if (!isInteract && mCourseType == CourseType.HU_DONG_KE
                    && wrapper.current_activity != null && wrapper.current_activity != mCurrentActivity
                ) {
                    wrapper.shouldFinishActivity = true
                    // Status keeps its current value through the default argument.
                    launchCourseActivity(wrapper.current_activity, mCourseType, mCourseId)
                }
            }
    }

    /**
     * 进入下一个页面：把当前页面和按下的按钮交给服务端，打开它给出的页面；autoFinish 时关闭 activity。
     */
    fun nextActivity(autoFinish: Boolean, activity: Any?, button: ButtonBean?) =
        requestNextActivity(autoFinish, activity, button?.id)

    fun nextActivity(autoFinish: Boolean, activity: Any?, buttonId: Int) =
        requestNextActivity(autoFinish, activity, buttonId)

    private fun requestNextActivity(autoFinish: Boolean, activity: Any?, buttonId: Int?): Observable<ResultData<CourseTeachActivityBean>> {
        // A null button becomes a null id in the request; this is the only difference between the
        // two nextActivity overloads.
        return mCourseRepository.nextActivity(mCourseType ?: "", CourseTeachData(mCurrentActivity, buttonId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                val next = result.data ?: return@doOnNext
                // An unknown next page name is recorded but opens nothing.
                launchCourseActivity(next.next_activity, mCourseType, mCourseId)
                // Only an actual Activity passed in is finished; anything else is ignored.
                if (autoFinish) {
                    (activity as? Activity)?.finish()
                }
            }
    }

    /**
     * 暂停课程
     */
    fun suspendCourse(endStatus: Int): Observable<ResultData<NullData>> {
        // Leaves the stored course state as it is.
        return mCourseRepository.suspendCourse(mCourseType ?: "", endStatus)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryQaHistory(questionHistoryId: String, nodeId: String): Observable<ResultData<QaHistoryData>> {
        return CourseHttpServiceManager.mCourseService.courseQuestionHistoriesQaById(questionHistoryId, nodeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 上报当前课程的学习时长(秒)：单题讲解课按提问课上报，其它按作业课程上报。
     */
    fun report_learn_duration(duration: Int) {
        // Without a current course id nothing is reported.
        val courseId = mCourseId ?: return
        // The course type picks the endpoint: single-question lessons or homework courses.
        val request = if (isDantijiangjie) {
            CourseHttpServiceManager.mCourseService.report_question_course_duration(QuestionCourseDuration(courseId, duration))
        } else {
            CourseHttpServiceManager.mCourseService.report_homework_course_duration(CourseDuration(courseId, duration))
        }
        // No observeOn and an empty onNext, because the reply is not used.
        request.subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ResultData<Any>>() {
                override fun onNext(result: ResultData<Any>) {
                }
            })
    }

    /**
     * 单题讲解：按题目历史记录(可带思路)创建讲题课并进入
     */
    fun launchQuestionCoursePageByQuestionHistoryId(questionHistoryId: String, thoughtId: String? = null, type: Int? = null) {
        CourseHttpServiceManager.mCourseService
            .createCourseByQuestionHistoryId(CourseCreateByThoughtBean(questionHistoryId, thoughtId, type))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QuestionCourseObserver(questionHistoryId))
    }

    /**
     * 单题讲解：按题目创建讲题课并进入
     */
    fun launchQuestionCoursePageByQuestionId(questionId: String) {
        CourseHttpServiceManager.mCourseService.createCourseByQuestionId(questionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QuestionCourseObserver(""))
    }

    private class QuestionCourseObserver(private val questionHistoryId: String) : BaseObserver<ResultData<CreateCourseResponse>>() {
        override fun onNext(result: ResultData<CreateCourseResponse>) {
            val course = result.data ?: return
            // Prefers the history id from the reply; the by-question path passes "" as its
            // fallback.
            mSingleQuestionTeachQuestionHistoryId = course.question_history_id ?: questionHistoryId
            // Status 1 marks the course as started, which later launches use by default.
            launchCourseActivity(course.next_activity, CourseType.DAN_TI_JIANG_JIE, course.question_course_current_id, 1)
        }

        override fun onError(errorData: ErrorData) {
            ToastUtils.showShort(errorData.msg)
        }
    }

    /**
     * 互动课：进入某个阶段，成功后回调
     */
    fun interactClickStage(stage: String?, callback: () -> Unit) {
        // Sends mInteractCourseId, which must already be set; the callback runs only on success,
        // on the main thread.
        CourseHttpServiceManager.mCourseService.enterInteractStep(InteractEnterStepRequestBean(mInteractCourseId, stage))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onNext(result: ResultData<NullData>) {
                    callback()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                }
            })
    }

    /**
     * 互动课：标记课程完成，回调服务端返回的课程详情
     */
    fun sendInteractCourseFinish(callback: (ResultData<InteractInfoResultBean>) -> Unit) {
        // Sends the same id; on error a toast is shown and the callback is skipped.
        CourseHttpServiceManager.mCourseService.interactCourseFinished(InteractCourseFinishRequestBean(mInteractCourseId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<InteractInfoResultBean>>() {
                override fun onNext(result: ResultData<InteractInfoResultBean>) {
                    callback(result)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                }
            })
    }

    /** 设置页"显示用户操作"：打开后每次 teach 返回都提示服务端的动作 */
    fun isShowActionToast(): Boolean = SPUtils.getInstance().getBoolean(SP_KEY_SHOW_ACTION_TOAST, false)

    fun showActionToast(show: Boolean) {
        // Persisted, so the choice survives restarts and applies from the next teach reply on.
        SPUtils.getInstance().put(SP_KEY_SHOW_ACTION_TOAST, show)
    }
}
