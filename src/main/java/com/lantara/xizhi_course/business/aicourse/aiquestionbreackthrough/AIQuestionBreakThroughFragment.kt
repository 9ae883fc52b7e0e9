/*
 * Shows one course's lesson exercises in a list and runs a guided sequence of spoken corpus items
 * with a single button. Each onStart reloads the list from the server, and the reply decides
 * whether to play the lesson-start, lesson-finish or course-finish sequence. Opening a lesson
 * launches InteractHomeActivity and sets mIsReturnFromLessonCourse, so the next reload reports the
 * most recently finished lesson and plays its finish corpus. The course-finish path ends by
 * posting AICourseSwitchFragmentEvent for stage 3. The lateinit lists are filled only by server
 * replies, so the corpus and button methods must run after getData's onNext.
 */
package com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.aicourse.AICourseQuestionBreakResponseBean
import com.lantara.xizhi_course.bean.aicourse.AICourseTargetFinishResponseBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.event.AICourseSwitchFragmentEvent
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AIQuestionBreakThroughFragment : BaseFragment() {

    companion object {

        /**
         * Bundle key under which newInstance stores the course id that mCourseId reads back.
         */
        const val KEY_COURSE_ID = "KEY_COURSE_ID"

        /**
         * 开始课程
         */
        const val CORPUS_TYPE_LESSON_START = 0

        /**
         * 完成课程
         */
        const val CORPUS_TYPE_LESSON_FINISH = 1

        /**
         * 完成课程
         */
        const val CORPUS_TYPE_COURSE_FINISH = 2

        /**
         * Use this factory to create the fragment, because mCourseId unwraps the argument with !!
         * and throws on first use if it is missing.
         */
        fun newInstance(courseId: String): AIQuestionBreakThroughFragment {
            val fragment = AIQuestionBreakThroughFragment()
            val arguments = Bundle()
            arguments.putString(KEY_COURSE_ID, courseId)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getContentViewId() = R.layout.xizhi_course_fragment_question_break_through

    /**
     * Built lazily, on first use in onViewCreated. An "unlock" lesson goes through the server
     * start call, a "lock" lesson ignores the tap, and any other status, such as "finished", opens
     * the lesson screen directly without the start call.
     */
    private val mAdapter by lazy {
        val adapter = QuestionBreakThroughAdapter()
        adapter.setOnItemClickBlock { _, _, lesson ->
            when (lesson!!.status) {
                "unlock" -> startLessonCourse(lesson)
                "lock" -> {
                }
                else -> {
                    ActivityUtils.startActivity(
                        InteractHomeActivity.newInstance(
                            requireActivity(),
                            lesson.homework_course_history_id,
                            "course",
                            2,
                            lesson.id,
                            lesson.status
                        )
                    )
                    // Even a lesson opened this way triggers finishLessonCourse on the next
                    // reload.
                    mIsReturnFromLessonCourse = true
                }
            }
        }
        return@lazy adapter
    }
    /**
     * Read once and cached, and the value is used by every course-level request.
     */
    private val mCourseId by lazy {
        arguments?.getString(KEY_COURSE_ID)!!
    }
    /**
     * Assigned only in getData's onNext, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLessonExerciseList: List<LessonExercise>
    /**
     * Set whenever a lesson screen is opened, then read and cleared by the next getData reply.
     */
    var mIsReturnFromLessonCourse = false
    private lateinit var mEnterLessonCorpusList: List<CorpusBean>
    /**
     * Filled only by finishLessonCourse's reply, so CORPUS_TYPE_LESSON_FINISH must not be shown
     * before that reply arrives.
     */
    private lateinit var mFinishLessonCorpusList: List<CorpusBean>
    private lateinit var mFinishCourseCorpusList: List<CorpusBean>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycleview = requireView().findViewById<RecyclerView>(R.id.question_break_though_rv)
        recycleview.adapter = mAdapter

        val buttonView = requireView().findViewById<XizhiCorpusButtonView>(R.id.question_break_though_corpus_button_view)
        buttonView.mAutoHideNextButton = true

    }

    /**
     * Reloads each time the fragment starts, which includes coming back from InteractHomeActivity,
     * so the list and corpus reflect the latest progress.
     */
    override fun onStart() {
        super.onStart()
        getData()
    }

    override fun onPause() {
        super.onPause()
        // Stops any corpus audio that is playing when the fragment leaves the foreground.
        SpeakManager.pause()
    }

    /**
     * 获取数据，初始化列表信息
     */
    private fun getData() {
        // Both onError and onNext dismiss this loading state, so it does not stay on screen after
        // a failed request.
        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseQuestionBreakThrough(mCourseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<QuestionBreakThroughBean>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is passed to the base fragment through addDisposable.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<QuestionBreakThroughBean>) {
                    dismissLoading()
                    val lessonExerciseList = t.data.lesson_exercise
                    mLessonExerciseList = lessonExerciseList
                    // If every lesson is locked, getLastUnlockLesson returns null and the start
                    // corpus becomes an empty list.
                    mEnterLessonCorpusList = getLastUnlockLesson()?.corpus_list ?: ArrayList()
                    mFinishCourseCorpusList = t.data.corpus_lesson_finish
                    mAdapter.setData(lessonExerciseList)
                    // The flag is cleared right away, even though finishLessonCourse completes
                    // asynchronously, so a later reload does not repeat the finish request.
                    if (mIsReturnFromLessonCourse) {
                        finishLessonCourse()
                        mIsReturnFromLessonCourse = false
                    } else {
                        if (hasMoreLessonToLearn()) {
                            setCorpusAndButtons(CORPUS_TYPE_LESSON_START)
                        } else {
                            setCorpusAndButtons(CORPUS_TYPE_COURSE_FINISH)
                        }
                    }
                }
            })
    }

    /**
     * 设置语料和按钮
     */
    private fun setCorpusAndButtons(type: Int){
        // Any unknown type falls back to an empty list.
        val corpusList = when(type){
            CORPUS_TYPE_LESSON_START -> mEnterLessonCorpusList
            CORPUS_TYPE_LESSON_FINISH -> mFinishLessonCorpusList
            CORPUS_TYPE_COURSE_FINISH -> mFinishCourseCorpusList
            else -> ArrayList()
        }

        // With zero or one corpus item, the final label appears at once. For example, LESSON_START
        // with one item shows "开始学习", while three items show "下一步" until the last item begins.
        val buttonStr = getButtonText(type, corpusList.size <= 1)
        val buttonList = arrayListOf(ButtonBean.newButton(buttonStr))

        val buttonView = requireView().findViewById<XizhiCorpusButtonView>(R.id.question_break_though_corpus_button_view)
        buttonView.setCorpusButtonData(
            buttonList,
            corpusList,
            object : XizhiCorpusButtonView.CorpusButtonViewCallback {
                override fun onButtonClick(button: ButtonBean) {
                    buttonClick(type)
                }

                // Before each item plays, the label is recomputed from hasMoreCorpus, so the
                // button changes to the final label exactly when the last item starts.
                override fun onPlayCorpusPrepare() {
                    val buttonText = getButtonText(type, requireView().findViewById<XizhiCorpusButtonView>(R.id.question_break_though_corpus_button_view)?.hasMoreCorpus() == false)
                    requireView().findViewById<XizhiCorpusButtonView>(R.id.question_break_though_corpus_button_view)?.resetButtson(arrayListOf(ButtonBean.newButton(buttonText)))
                }
                // When playback was automatic, finishing an item advances as though the button
                // were pressed. The isAdded check keeps requireView inside buttonClick from
                // running after the fragment is detached.
                override fun onPlayPreCorpusCompleted(isAutoPlay: Boolean?, nextButtonBean: ButtonBean?) {
                    if (isAutoPlay == true && isAdded) {
                        buttonClick(type)
                    }
                }
            }
        )
        buttonView.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)
    }

    /**
     * 按钮点击事件
     */
    private fun buttonClick(type: Int){
        val buttonView = requireView().findViewById<XizhiCorpusButtonView>(R.id.question_break_though_corpus_button_view)
        // While items remain, the button only advances playback, and the type-specific action runs
        // after the last item.
        if(buttonView.hasMoreCorpus()){
            buttonView.playNextCorpus()
        }else{
            val lastUnfinishedLesson = getLastUnlockLesson()
            when(type){
                // This can be null when all lessons are locked, in which case startLessonCourse
                // shows a toast and returns.
                CORPUS_TYPE_LESSON_START -> startLessonCourse(lastUnfinishedLesson)
                // After the lesson-finish corpus, the flow moves on to the next lesson's start
                // sequence, or to the course-finish sequence if none remain.
                CORPUS_TYPE_LESSON_FINISH -> {
                    if (hasMoreLessonToLearn()) {
                        setCorpusAndButtons(CORPUS_TYPE_LESSON_START)
                    } else {
                        setCorpusAndButtons(CORPUS_TYPE_COURSE_FINISH)
                    }
                }
                CORPUS_TYPE_COURSE_FINISH -> finishCourse()
            }
        }
    }

    /**
     * 判断是否有可以学习和闯关的课程
     */
    private fun hasMoreLessonToLearn(): Boolean {
        // Only the last lesson's status matters. For example, [finished, finished, unlock] returns
        // true and [finished, finished, finished] returns false. An empty list makes last() throw
        // NoSuchElementException.
        return mLessonExerciseList.last().status != "finished"
    }

    /**
     * 获取最后一关可以学习的课程信息，如果全部关卡都闯过了就返回最后一关
     */
    private fun getLastUnlockLesson(): LessonExercise? {
        // Scans backward and returns the first lesson that is not "lock". For example, [finished,
        // unlock, lock, lock] yields index 1, and an all-finished list yields the last lesson.
        val iter = mLessonExerciseList.listIterator(mLessonExerciseList.size)
        while (iter.hasPrevious()) {
            val lessonExercise = iter.previous()
            if (lessonExercise.status != "lock") {
                return lessonExercise
            }
        }
        return null
    }

    /**
     * 点击开启新课程的按钮
     */
    fun startLessonCourse(lesson: LessonExercise?) {
        if (lesson == null) {
            ToastUtils.showShort("lesson is null")
            return
        }
        // The exercise is registered with the server first, and the lesson screen opens only if
        // that call succeeds.
        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseQuestionBreakThroughExerciseStart(
            AICourseQuestionBreakResponseBean(user_ai_course_lesson_exercise_id = lesson.id)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<LessonExerciseStartBean>>() {
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<LessonExerciseStartBean>) {
                    dismissLoading()
                    ActivityUtils.startActivity(
                        InteractHomeActivity.newInstance(
                            activity!!,
                            lesson.homework_course_history_id,
                            "course",
                            2,
                            lesson.id,
                            lesson.status
                        )
                    )
                    // Makes the next onStart reload run finishLessonCourse instead of the normal
                    // start or finish choice.
                    mIsReturnFromLessonCourse = true
                }
            })
    }

    /**
     * 通关课程
     */
    fun finishLessonCourse() {
        // Picks the last lesson whose status is "finished", scanning from the end. For example,
        // [finished, finished, unlock] picks index 1.
        var finishedLesson: LessonExercise? = null
        val iter = mLessonExerciseList.listIterator(mLessonExerciseList.size)
        while (iter.hasPrevious()) {
            val lessonExercise = iter.previous()
            if (lessonExercise.status == "finished") {
                finishedLesson = lessonExercise
                break
            }
        }
        // If nothing is finished, this reload sets up no corpus or buttons at all, because getData
        // has already skipped the normal branch.
        if (finishedLesson == null) {
            return
        }

        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseQuestionBreakThroughExerciseFinish(
            AICourseQuestionBreakResponseBean(user_ai_course_lesson_exercise_id = finishedLesson.id)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<FinishLessonCourseResponseBean>>() {
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<FinishLessonCourseResponseBean>) {
                    dismissLoading()
                    // Stores the server-supplied corpus before it is played through the
                    // LESSON_FINISH type.
                    mFinishLessonCorpusList = t.data.corpus_lesson_exercise_finish
                    setCorpusAndButtons(CORPUS_TYPE_LESSON_FINISH)
                }
            })
    }

    /**
     * 这个阶段是否完成，从本地数据判断
     */
    private fun isCurrentStageFinished(): Boolean {
        // Stage number 3 is asked of the host activity, and the cast requires the host to be
        // AICourseHomeActivity.
        return (activity as AICourseHomeActivity).isStageFinished(3)
    }

    /**
     * 课程通关
     */
    private fun finishCourse() {
        // If the stage is already marked finished locally, the server call is skipped and the
        // event carries false.
        if(isCurrentStageFinished()){
            EventBus.getDefault()
                .post(AICourseSwitchFragmentEvent(3, false))
            return
        }

        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseQuestionBreakThroughFinish(
            AICourseTargetFinishResponseBean(mCourseId)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>() {
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<Any>) {
                    dismissLoading()
                    // The event carries true only after the server accepts the course-finish
                    // request.
                    EventBus.getDefault()
                        .post(AICourseSwitchFragmentEvent(3, true))
                }
            })
    }

    /**
     * Returns "下一步" unless this is the last corpus item, in which case the label depends on the
     * type.
     */
    private fun getButtonText(type: Int, isLastCorpus: Boolean): String {
        var text = "下一步"
        if(isLastCorpus){
            text = when(type){
                CORPUS_TYPE_LESSON_START -> "开始学习"
                CORPUS_TYPE_LESSON_FINISH -> "下一步"
                CORPUS_TYPE_COURSE_FINISH -> "单元检测"
                else -> "下一步"
            }
        }
        return text
    }
}
