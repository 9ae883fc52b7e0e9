/*
 * Runs one AI-course question stage, either the warm-up (topic homework) or the test (pattern
 * homework), chosen by the entry type given to newInstance. onResume calls loadData once per
 * needReloadData flag; its response stores both homework ids and the corpus list, then either
 * opens the result view (stage already finished) or loads the question list and the current
 * question. Answers go up one question at a time through the NEXT button of the bottom
 * XizhiCorpusButtonView. The last warm-up question leads straight to the result, while the last
 * test question leads to an answer sheet whose submit leads to the result. Showing a result
 * reports the stage as finished when it was not yet, which turns NEXT into an
 * AICourseSwitchFragmentEvent for the outer container. State such as mQuestionIdArray,
 * mCurrentQuestionIndex and mQuestionAnswers is shared between these callbacks and the separate
 * question subscribers, which receive this fragment.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.defs.AICourseToolbarStatus
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.AnswerCard
import com.lantara.xizhi_course.bean.AnswerSheetData
import com.lantara.xizhi_course.bean.AnswerSheetRequestData
import com.lantara.xizhi_course.bean.HomeworkInfoBean
import com.lantara.xizhi_course.bean.QuestionData
import com.lantara.xizhi_course.bean.SingleQuestionAnswerBean
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean
import com.lantara.xizhi_course.bean.TopicAnswerResultData
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean
import com.lantara.xizhi_course.bean.aicourse.AICourseQuestionFinishResponseBean
import com.lantara.xizhi_course.bean.aicourse.AICourseStageQuestionFinishTopicRequestionBean
import com.lantara.xizhi_course.bean.aicourse.AICourseStageQuestionRequestBean
import com.lantara.xizhi_course.bean.aicourse.AICourseStageQuestionResponseBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.event.AICourseSwitchFragmentEvent
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 *  课堂热身 / 课堂检测
 */
class AICourseQuestionFragment : BaseFragment() {

    /**
     * Builds the fragment and names the argument keys that initData reads back; the three keys are
     * the only arguments the fragment uses.
     */
    companion object {

        /**
         * Keys for the Bundle written in newInstance and read in initData; changing one side
         * without the other silently yields the defaults (type 0, null id, null status).
         */
        private const val EXTRA_KEY_ENTRYTYPE = "entry_type"
        private const val EXTRA_KEY_COURSE_ID = "course_id"
        private const val EXTRA_STAGE_STATUS = "stage_status"

        /**
         * Values stored in mEntryType; initData, submitQuestion and finishStage treat anything
         * other than TYPE_WARMUP as the test, but loadData sends no request for values other than
         * these two.
         */
        const val TYPE_WARMUP = 0
        const val TYPE_TEST = 1

        /**
         * A null status is replaced by the unlock status name, so the stage counts as unfinished
         * by default; a null or empty courseId makes onResume skip loading entirely.
         */
        fun newInstance(type: Int, courseId: String?, status: String?): AICourseQuestionFragment {
            val fragment = AICourseQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_KEY_ENTRYTYPE, type)
            bundle.putString(EXTRA_KEY_COURSE_ID, courseId)
            bundle.putString(EXTRA_STAGE_STATUS, status ?: AICourseToolbarStatus.unlock.name)
            fragment.arguments = bundle
            return fragment
        }
    }

    // 业务类型
    private var mEntryType = 0

    // AI 课程 id
    private var mAICourseId: String? = null

    // AI 课程的 状态
    private var mStageStatus: String? = AICourseToolbarStatus.unlock.name

    // 检测题目的列表
    var mQuestionIdArray = ArrayList<String>()

    // 当前题目的下标
    var mCurrentQuestionIndex = 0

    // 课堂热身 homework_id
    var mAICourseWarmupHomeworkId: String? = null

    // 课堂检测 homework_id
    private var mAICourseTestHomeworkId: String? = null

    // 主题作答/查看结果接口返回结果
    var mTopicHomeworkInfoBean: TopicQuestDetailResultBean? = null

    // 题型作答接口返回结果
    private var mPatternHomeworInfokBean: HomeworkInfoBean? = null

    /**
     * mButtons is handed empty to the button view in initData; mCorpus is refilled from the
     * loadData and finishStage responses and pushed to the view by reloadCorpusButton.
     */
    private val mButtons = ArrayList<ButtonBean>()
    private val mCorpus = ArrayList<CorpusBean>()

    /**
     * True after getPatternQuestionSheet succeeds; while it is true, PREVIOUS returns to the
     * question view instead of loading the previous question.
     */
    var isAnswerSheetShowing = false

    var mCurrentQuestionBean : QuestionData? = null

    /**
     * Passed by reference into SingleQuestionAnswerBean when submitting; when it is empty on a
     * warm-up, returning from the answer sheet disables NEXT.
     */
    var mQuestionAnswers = ArrayList<String>()

    // 计时器
    var mCountDownTimer: CountDownTimer? = null

    // 是否需要重新拉取数据
    private var needReloadData = true

    ///////////////////////////////////////////////////////////////////////////
    // 框架函数
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every view looked up with requireView below lives in this layout, so those ids must stay
        // in it.
        return inflater.inflate(R.layout.xizhi_course_fragment_aicourse_question, container, false)
    }

    /**
     * Loads only once while needReloadData is true; the result callbacks set it back to true, so
     * coming back to the fragment after a result was shown fetches the stage again.
     */
    override fun onResume() {
        super.onResume()

        if (!mAICourseId.isNullOrEmpty() && mAICourseId!!.isNotEmpty()) {
            if (needReloadData) {
                loadData()
            }
            needReloadData = false
        }
    }

    /**
     * Stops any speech playback when the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        SpeakManager.pause()
    }

    /**
     * Cancels the countdown and finishes the top timer view so neither keeps running after the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
        view?.findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer)?.finish()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化 UI 组件
    ///////////////////////////////////////////////////////////////////////////

    override fun initData() {
        // Reads the arguments and wires the button bar; requireView throws unless the view already
        // exists when this runs.
        super.initData()

        mEntryType = arguments?.getInt(EXTRA_KEY_ENTRYTYPE, 0) ?: 0
        mAICourseId = arguments?.getString(EXTRA_KEY_COURSE_ID, null)
        // Overrides the field's unlock default; since newInstance always stores a non-null status,
        // null only comes from missing arguments.
        mStageStatus = arguments?.getString(EXTRA_STAGE_STATUS, null)

        if (mEntryType == TYPE_WARMUP) {
            requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_title).text = "课堂热身"
        } else {
            requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_title).text = "课堂检测"
        }

        // Registers the button callback that routes PREVIOUS, NEXT and QUESTION_SUBMIT; the button
        // view gets the same mButtons and mCorpus list objects that later code clears and refills.
        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view)
            .setCorpusButtonData(
                mButtons,
                mCorpus,
                object : XizhiCorpusButtonView.CorpusButtonViewCallback {
                    override fun onButtonClick(button: ButtonBean) {
                        // Buttons are told apart by their tag strings, which must match those
                        // passed to ButtonBean.newButton in this file.
                        when (button?.tag) {
                            "PREVIOUS" -> {
                                // Leaving the answer sheet: the sheet card, question view,
                                // question counter and timer come back, and the result background
                                // is removed.
                                if (isAnswerSheetShowing) {
                                    isAnswerSheetShowing = false
                                    requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.VISIBLE
                                    requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).setViewVisible(true, false)
                                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_main_box).background = null
                                    // The button list is rebuilt because the sheet replaced NEXT
                                    // with QUESTION_SUBMIT; at index 0 PREVIOUS is hidden since
                                    // there is no earlier question.
                                    if (mCurrentQuestionIndex == 0) {
                                        val buttons = ArrayList<ButtonBean>()
                                        buttons.add(ButtonBean.newButton("上一步", "PREVIOUS"))
                                        buttons.add(ButtonBean.newButton("下一步", "NEXT"))
                                        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetButtson(buttons)
                                        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).setButtonVisiable("PREVIOUS", false)
                                    } else {
                                        val buttons = ArrayList<ButtonBean>()
                                        buttons.add(ButtonBean.newButton("上一步", "PREVIOUS"))
                                        buttons.add(ButtonBean.newButton("下一步", "NEXT"))
                                        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetButtson(buttons)
                                    }

                                    // On a warm-up with no recorded answer, NEXT stays disabled
                                    // until the question view fills mQuestionAnswers.
                                    if (mQuestionAnswers.isEmpty() && mEntryType == TYPE_WARMUP) {
                                        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).enableButton("NEXT", false)
                                    }
                                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility = View.VISIBLE
                                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).visibility = View.VISIBLE
                                } else {
                                    // 上一题
                                    if (mCurrentQuestionIndex >= 0 && mCurrentQuestionIndex < mQuestionIdArray.size) {
                                        // Loads the question before the current one with
                                        // nextStatus 0; forward moves after a submit pass 1, and
                                        // first loads use the default 2.
                                        loadPatternQuestion(mAICourseTestHomeworkId, mQuestionIdArray[mCurrentQuestionIndex -1], 0)
                                    }
                                }
                            }
                            "NEXT" -> {
                                // Once the stage is finished, NEXT no longer submits but posts the
                                // switch event with 2 for warm-up or 4 for test, together with
                                // whether finishStage succeeded in this instance.
                                if (TextUtils.equals(mStageStatus, AICourseToolbarStatus.finished.name)) {
                                    val event = AICourseSwitchFragmentEvent(if (mEntryType == TYPE_WARMUP) 2 else 4, mAskFinishedFun)
                                    EventBus.getDefault().post(event)
                                } else {
                                    submitQuestion()
                                }
                            }
                            "QUESTION_SUBMIT" -> {
                                // Submits the whole test answer sheet, or asks for confirmation
                                // when questions are still unanswered.
                                submitAnswerSheet()
                            }
                        }
                    }
                    // Playback callbacks of the corpus view need no handling here.
                    override fun onPlayCorpusPrepare() {

                    }
                    override fun onPlayPreCorpusCompleted(isAutoPlay: Boolean?, nextButtonBean: ButtonBean?) {

                    }
                })

        // Uses the normal corpus UI style for the bottom bar.
        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view)
            .setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)

        // Tapping the answer sheet card opens the sheet for the test homework at any time, not
        // only after the last question.
        requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).setOnClickListener {
            getPatternQuestionSheet(mAICourseTestHomeworkId)
        }
    }

    /**
     * Receives the picture chooser result; only the first selected item's cut path is used, and a
     * null path becomes an empty string before it reaches the question view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val result = PictureSelector.obtainMultipleResult(data)
            requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).getQuestionView()?.setImage(
                result[0].cutPath ?: ""
            )
        }
    }

    /**
     * 提交课堂热身 或者 题型检测的 单道题目
     */
    private fun submitQuestion() {
        // The last question is the one at index size-1; for example with 5 ids, index 4 submits
        // with isFinish true, and indexes 0 to 3 submit with false so the next question is loaded.
        if (mEntryType == TYPE_WARMUP) {
            if (mCurrentQuestionIndex == mQuestionIdArray.size - 1) {
                submitTopicSingleQuestion(formatSingleQuestionAnswer(mAICourseWarmupHomeworkId), true)
            } else {
                submitTopicSingleQuestion(formatSingleQuestionAnswer(mAICourseWarmupHomeworkId), false)
            }
        } else {
            if (mCurrentQuestionIndex == mQuestionIdArray.size - 1) {
                submitPatternSingleQuestion(mAICourseTestHomeworkId, formatSingleQuestionAnswer(mAICourseTestHomeworkId), true)
            } else {
                submitPatternSingleQuestion(mAICourseTestHomeworkId, formatSingleQuestionAnswer(mAICourseTestHomeworkId), false)
            }
        }
    }

    /**
     * 提交答题卡
     */
    private fun submitAnswerSheet() {
        // The question view decides whether every question has an answer; if so the sheet is
        // submitted with the timer's elapsed time, otherwise a confirmation dialog appears first.
        if (requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).isAllQuestionFinished()) {
            val answerSheetRequestData = AnswerSheetRequestData()
            // The elapsed time comes from the top timer's current value converted to Int.
            answerSheetRequestData.do_homework_duration = requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer)?.getCurrentTime()!!.toInt()
            submitPatternQuestionSheet(mAICourseTestHomeworkId, answerSheetRequestData)
        } else {
            showUnfinishSubmitDialog()
        }
    }

    /**
     * 格式化 试题作答数据
     */
    private fun formatSingleQuestionAnswer(homeworkId: String?): SubmitSingleQuestionBean? {
        // Returns null when the current index is outside the id list, for example when the list is
        // still empty.
        if (mCurrentQuestionIndex >= 0 && mCurrentQuestionIndex < mQuestionIdArray.size) {
            val duration = requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer)?.getCurrentTime()!!.toInt()
            // One answer entry built from the current question id and index, the shared
            // mQuestionAnswers list, the image answer from the question view, the elapsed time and
            // a false flag.
            val questionBean = SingleQuestionAnswerBean(
                mQuestionIdArray[mCurrentQuestionIndex],
                mCurrentQuestionIndex,
                mQuestionAnswers,
                requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).getQuestionView().getImageAnswer(),
                duration,
                false
            )

            // The same duration is sent on the homework level and on the single question.
            return SubmitSingleQuestionBean(homeworkId, duration, arrayListOf(questionBean))
        }
        return null
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 进入课堂热身或者轻松一身的时候的 初始化接口
     */
    private fun loadData() {
        // Shows the loading indicator; both the error and success paths dismiss it.
        showLoading()
        val observer = object : BaseObserver<ResultData<AICourseStageQuestionResponseBean>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AICourseStageQuestionResponseBean>) {
                dismissLoading()
                if (t.code == 200) {
                    // Both homework ids are stored whatever the entry type, so each branch below
                    // reads the one for its own stage.
                    mAICourseWarmupHomeworkId = t.data.topic_question_answer_homework_id
                    mAICourseTestHomeworkId = t.data.user_homework_id

                    mCorpus.clear()
                    mCorpus.addAll(t.data.corpus_feedback_list ?: ArrayList())
                    // 判断其状态是否为已完成
                    // 已经完成  就直接拉取它的结果接口

                    if (TextUtils.equals(mStageStatus, AICourseToolbarStatus.finished.name)) {
                        // 结果页
                        if (mEntryType == TYPE_WARMUP) {
                            // 课堂热身需要调用主题的查看结果接口
                            getTopicHomeworkResult(mAICourseWarmupHomeworkId)
                        } else {
                            // A finished test reads the pattern result; in both cases the answer
                            // sheet card is hidden because results need no sheet.
                            getPatternHomeworkResult(mAICourseTestHomeworkId)
                        }
                        requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.GONE
                    } else {
                        // An unfinished stage starts in answering mode: plain background, question
                        // view shown, result view hidden.
                        requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_main_box).background = null
                        requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).visibility = View.VISIBLE
                        requireView().findViewById<AICourseQuestionResultView>(R.id.aicourse_question_fragment_result_box).visibility = View.GONE
                        // 答题页
                        if (mEntryType == TYPE_WARMUP) {
                            // 课堂热身需要根据 homework_id 加载全部的 question
                            loadTopicQuestionsByHomeworkId(mAICourseWarmupHomeworkId)
                            // The warm-up loads all its question ids through a separate subscriber
                            // and never shows the answer sheet card.
                            requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.GONE
                        } else {
                            loadPatternQuestionsByHomeworkId(mAICourseTestHomeworkId)
                            // The test hides the bottom timer box; its elapsed time is shown by
                            // the top timer started in loadPatternQuestionsByHomeworkId.
                            requireView().findViewById<FrameLayout>(R.id.aicourse_question_fragment_bottom_timer_box).visibility = View.GONE
                        }
                    }
                }
            }
        }

        // The warm-up request takes the course id directly (empty string when null), the test
        // request wraps it in a request bean; both share the same observer.
        when (mEntryType) {
            TYPE_WARMUP -> {
                CourseHttpServiceManager
                    .mCourseService
                    .aiCourseWarmup(mAICourseId ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
            }

            TYPE_TEST -> {
                CourseHttpServiceManager
                    .mCourseService
                    .aiCourseTest(AICourseStageQuestionRequestBean(mAICourseId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
            }
        }
    }

    /**
     * 这个是课堂热身的时候调用的接口 需要查询所有的 question_id
     */
    private fun loadTopicQuestionsByHomeworkId(topic_homework_id: String?) {
        // The subscriber receives this fragment and the homework id, so it can work on the
        // fragment's public fields when the id list arrives.
        showLoading()
        val questionIdsSubscriber = LoadTopicQuestionsSubscriber(this, topic_homework_id)
        CourseHttpServiceManager
            .mCourseService
            .getHomeworkByTopic(topic_homework_id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(questionIdsSubscriber)
    }

    /**
     * 这个是轻松要测的时候调用的接口，需要查询所有的 question_id 及其作答的进度
     */
    private fun loadPatternQuestionsByHomeworkId(pattern_homework_id: String?) {
        // Unlike the other requests this one shows no loading indicator; a success response is
        // ignored once the fragment is detached.
        val observer = object : BaseObserver<ResultData<HomeworkInfoBean>>() {
            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<HomeworkInfoBean>) {
                if (t.code == 200 && isAdded) {
                    mPatternHomeworInfokBean = t.data

                    // Status 2 means the test was already submitted, so the result is fetched
                    // instead of any question.
                    if (mPatternHomeworInfokBean?.status == 2) {
                        // 该课堂小测已提交
                        // 应该直接跳转结果页
                        getPatternHomeworkResult(mAICourseTestHomeworkId)
                        requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.GONE
                    } else {
                        // 该课堂小测未提交
                        // 获得所有的题目的 id
                        mQuestionIdArray.clear()
                        // The id list is rebuilt from the history entries in server order, and
                        // these ids are what PREVIOUS and NEXT index into.
                        mPatternHomeworInfokBean?.question_history_list?.run {
                            for (new in this) {
                                mQuestionIdArray.add(new.question_history_id)
                            }
                        }

                        // The counter shows the server index plus one, for example index 3 in a
                        // list of 10 reads "4" and "题/共10题"; a missing index shows 1.
                        requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_question_finish_num).text = ((mPatternHomeworInfokBean?.index?.index ?: 0) + 1).toString()
                        requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_question_all_num).text = "题/共${mPatternHomeworInfokBean?.question_history_list?.size ?: 0}题"
                        requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility = View.VISIBLE
                        // The timer continues from the duration already spent on this homework
                        // rather than from zero.
                        requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).setOriginTime(mPatternHomeworInfokBean?.do_homework_duration ?: 0)
                        requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).start()

                        // Picks the last question that has a non-empty answer; with answers on
                        // questions 0, 1 and 2 the index becomes 2, and with none it keeps its
                        // previous value.
                        mPatternHomeworInfokBean?.question_history_list?.run {
                            for ((index, value) in this.withIndex()) {
                                if (value.answer.isNotEmpty()) {
                                    mCurrentQuestionIndex = index
                                }
                            }
                        }

                        // 获取当前的题目的id 加载这道题
                        val currentQuestionId = getQuestionId(mCurrentQuestionIndex)
                        // A null id means the list is empty or the index is out of range, and then
                        // the result is fetched instead.
                        if (currentQuestionId != null && mCurrentQuestionIndex >= 0 && mCurrentQuestionIndex <= mQuestionIdArray.size - 1) {
                            // Uses the id from the homework response rather than
                            // mAICourseTestHomeworkId, with the default nextStatus.
                            loadPatternQuestion(mPatternHomeworInfokBean?.id, currentQuestionId)
                        } else {
                            getPatternHomeworkResult(mAICourseTestHomeworkId)
                        }

                        requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.VISIBLE
                    }
                }
            }
        }

        CourseHttpServiceManager
            .mCourseService
            .getHomeworkByHomeworkId(pattern_homework_id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    }

    /**
     * 根据下标获取题目 id
     */
    fun getQuestionId(index: Int): String? {
        // Returns null instead of throwing for an empty list or an index outside 0 to size-1.
        if (mQuestionIdArray.isNotEmpty() && index >= 0 && index < mQuestionIdArray.size) {
            return mQuestionIdArray[index]
        } else {
            return null
        }
    }

    /**
     * 检测  和  题型的时候需要调用的接口
     */
    fun loadTopicQuestion(homeworkId: String?, topic_question_id: String, nextStatus: Int? = 2) {
        // Shows the loading indicator and leaves the response to LoadTopicQuestionSubscriber,
        // which receives this fragment and nextStatus.
        showLoading()
        // 根据  id 开始加载题目
        val questionDetailSubscriber = LoadTopicQuestionSubscriber(this, nextStatus)
        CourseHttpServiceManager
            .mCourseService
            .getQuestionByTopic(homeworkId ?: "", topic_question_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(questionDetailSubscriber)
    }

    /**
     * 加载题型试题
     */
    fun loadPatternQuestion(homeworkId: String?, questionId: String, nextStatus: Int? = 2) {
        // Shows no loading indicator; LoadPatternQuestionSubscriber receives this fragment,
        // nextStatus and the homework id.
        val questionDetailSubscriber = LoadPatternQuestionSubscriber(this, nextStatus, homeworkId)
        CourseHttpServiceManager
            .mCourseService
            .getSingleQuestionByHomeworkIdAndQuestionId(homeworkId ?: "", questionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(questionDetailSubscriber)
    }

    /**
     * 课堂热身的时候提交单题
     */
    private fun submitTopicSingleQuestion(singleBean: SubmitSingleQuestionBean?, isFinish: Boolean) {
        // On success the warm-up either moves to the result or loads the next question with
        // nextStatus 1; mCurrentQuestionIndex is not advanced here.
        showLoading()
        val subscriber = object : BaseObserver<ResultData<Any>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<Any>) {
                dismissLoading()
                // isAdded guards against a response that arrives after the fragment was detached,
                // where requireView would throw.
                if (t.code == 200 && isAdded) {
                    if (isFinish) {
                        // 直接进入生成结果
                        getTopicHomeworkResult(mAICourseWarmupHomeworkId)
                    } else {
                        // 开始下道题
                        loadTopicQuestion(
                            mAICourseWarmupHomeworkId,
                            mQuestionIdArray[mCurrentQuestionIndex + 1],
                            1
                        )
                    }
                    // After any successful submit the bottom timer box is hidden and the countdown
                    // is cancelled.
                    requireView().findViewById<FrameLayout>(R.id.aicourse_question_fragment_bottom_timer_box).visibility = View.GONE
                    mCountDownTimer?.cancel()
                }
            }
        }

        // The bean is force-unwrapped, so a null from formatSingleQuestionAnswer throws here
        // before any request is made.
        CourseHttpServiceManager
            .mCourseService
            .aicourseWarmupSubmitSingleQuestion(singleBean!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * 课堂小测的时候提交单题
     */
    private fun submitPatternSingleQuestion(homeworkId: String?, singleBean: SubmitSingleQuestionBean?, isFinish: Boolean) {
        // On success the last test question opens the answer sheet, and any earlier one loads the
        // next id when it exists.
        showLoading()
        val subscriber = object : BaseObserver<ResultData<Any>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<Any>) {
                dismissLoading()
                if (t.code == 200 && isAdded) {
                    if (isFinish) {
                        // 直接进入生成结果
                        getPatternQuestionSheet(homeworkId)
                    } else {
                        // 开始下道题
                        if (mCurrentQuestionIndex + 1 < mQuestionIdArray.size) {
                            loadPatternQuestion(
                                homeworkId,
                                mQuestionIdArray[mCurrentQuestionIndex + 1],
                                1
                            )
                        }
                    }
                }

            }
        }

        CourseHttpServiceManager
            .mCourseService
            .aicourseTestSubmitSingleQuestion(homeworkId ?: "", singleBean!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * 获取答题卡
     */
    private fun getPatternQuestionSheet(homeworkId: String?) {
        // Fetches the test's answer sheet and switches the screen into sheet mode.
        showLoading()
        val subscriber = object : BaseObserver<ResultData<AnswerCard>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AnswerCard>) {
                dismissLoading()
                if (t.code == 200 && isAdded) {
                    // The sheet data goes to the question view, which later answers
                    // isAllQuestionFinished for submitAnswerSheet.
                    requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).setAnswerSheetCard(t.data)
                    // 改变 button 的 UI 布局
                    val buttons = ArrayList<ButtonBean>()
                    // Sheet mode offers only PREVIOUS and QUESTION_SUBMIT; PREVIOUS rebuilds
                    // PREVIOUS and NEXT when the sheet is left.
                    buttons.add(ButtonBean.newButton("上一步", "PREVIOUS"))
                    buttons.add(ButtonBean.newButton("提交", "QUESTION_SUBMIT"))
                    requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetButtson(buttons)

                    // Set before the layout changes so the next PREVIOUS tap leaves the sheet
                    // instead of stepping back a question.
                    isAnswerSheetShowing = true
                    requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_main_box).background =
                        ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_aicourse_question_fragment_result_bg)

                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility = View.GONE
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).visibility = View.GONE
                }
            }
        }

        CourseHttpServiceManager
            .mCourseService
            .getAnswerSheetByHomeworkId(homeworkId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * 题型检测提交答题卡
     */
    private fun submitPatternQuestionSheet(homeworkId: String?, answerSheetBean: AnswerSheetRequestData) {
        // Sends the sheet with the elapsed time; on success it shows the test result.
        showLoading()
        val subscriber = object : BaseObserver<ResultData<AnswerSheetData>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AnswerSheetData>) {
                dismissLoading()
                if (t.code == 200 && isAdded) {
                    getPatternHomeworkResult(mAICourseTestHomeworkId)
                }
            }
        }

        CourseHttpServiceManager
            .mCourseService
            .submitAnswerSheet(homeworkId ?: "", answerSheetBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * 调用作答的结果接口
     */
    fun getTopicHomeworkResult(homeworkId: String?) {
        // Shows the warm-up result without a loading indicator; the topic data goes to the result
        // view with null for the pattern data.
        val subscriber = object : BaseObserver<ResultData<TopicAnswerResultData>>() {
            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<TopicAnswerResultData>) {
                if (t.code == 200 && isAdded) {
                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_main_box).background =
                        ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_aicourse_question_fragment_result_bg)
                    requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).visibility = View.GONE
                    requireView().findViewById<AICourseQuestionResultView>(R.id.aicourse_question_fragment_result_box).visibility = View.VISIBLE
                    requireView().findViewById<AICourseQuestionResultView>(R.id.aicourse_question_fragment_result_box).setQuestionResultData(mEntryType, mAICourseWarmupHomeworkId, t.data, null)
                    // The timer is paused and hidden together with the question counter, since the
                    // result view takes over the screen.
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).pause()
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility = View.GONE

                    // 未完成的阶段先上报完成，已完成的直接刷新按钮
                    if (!TextUtils.equals(mStageStatus, AICourseToolbarStatus.finished.name)) {
                        // An unfinished stage is reported as finished first, and that call
                        // refreshes the buttons; a finished stage only refreshes them.
                        finishStage()
                    } else {
                        reloadCorpusButton()
                    }
                    // Lets the next onResume fetch the stage again.
                    needReloadData = true
                }
            }
        }

        CourseHttpServiceManager
            .mCourseService
            .getTopicQuestionSheetSheetResult(homeworkId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * 题型检测调用作答的结果接口
     */
    private fun getPatternHomeworkResult(homeworkId: String?) {
        // Shows the test result; the pattern data goes to the result view with null for the topic
        // data.
        showLoading()

        val subscriber = object : BaseObserver<ResultData<AnswerSheetData>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AnswerSheetData>) {
                dismissLoading()
                if (t.code == 200 && isAdded) {
                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_main_box).background =
                        ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_aicourse_question_fragment_result_bg)
                    requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).visibility = View.GONE
                    requireView().findViewById<AICourseQuestionResultView>(R.id.aicourse_question_fragment_result_box).visibility = View.VISIBLE
                    requireView().findViewById<AICourseQuestionResultView>(R.id.aicourse_question_fragment_result_box).setQuestionResultData(mEntryType, mAICourseTestHomeworkId, null, t.data)
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).pause()
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility = View.GONE

                    // 未完成的阶段先上报完成，已完成的直接刷新按钮
                    if (!TextUtils.equals(mStageStatus, AICourseToolbarStatus.finished.name)) {
                        // Same finishing rule as the warm-up result: report the stage only when it
                        // is not already finished.
                        finishStage()
                    } else {
                        reloadCorpusButton()
                    }
                    needReloadData = true
                }
            }
        }

        CourseHttpServiceManager.mCourseService.getAnswerSheetResult(homeworkId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)

    }

    /**
     * Reports the stage as done with the timer's current time, using the topic endpoint for
     * warm-up and the pattern endpoint otherwise.
     */
    private fun finishStage() {
        showLoading()

        val subscriber = object : BaseObserver<ResultData<AICourseQuestionFinishResponseBean>>() {
            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AICourseQuestionFinishResponseBean>) {
                dismissLoading()
                if (t.code == 200 && isAdded) {
                    // On success the corpus list is replaced, the flag and status switch to
                    // finished, and the buttons are rebuilt, so NEXT now posts the switch event.
                    mCorpus.clear()
                    mCorpus.addAll(t.data.corpus_feedback_list ?: ArrayList())
                    mAskFinishedFun = true
                    mStageStatus = AICourseToolbarStatus.finished.name
                    reloadCorpusButton()
                }
            }
        }

        if (mEntryType == TYPE_WARMUP) {
            CourseHttpServiceManager.mCourseService.finishAICourseTopicQuestionStage(
                AICourseStageQuestionFinishTopicRequestionBean(
                    mAICourseId,
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).getCurrentTime().toInt()
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        } else {
            CourseHttpServiceManager.mCourseService.finishAICoursePatternQuestionStage(
                AICourseStageQuestionFinishTopicRequestionBean(
                    mAICourseId,
                    requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).getCurrentTime().toInt()
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        }
    }

    /**
     * Stays false until finishStage succeeds in this instance, and is sent with the switch event;
     * a stage opened already finished posts false.
     */
    private var mAskFinishedFun = false

    /**
     * Replaces the bar with a single NEXT button, labelled for the following step depending on the
     * entry type, and pushes the current corpus list to the view.
     */
    private fun reloadCorpusButton() {
        val buttons = ArrayList<ButtonBean>()
        val str = if (mEntryType == TYPE_WARMUP) "题型闯关" else "课堂总结"
        buttons.add(ButtonBean.newButton(str, "NEXT"))

        // 热身 或者 测试 结束之后 都需要下一步 ， 这个下一步 通过事件消息传递 到外面的主容器当中
        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetCorpus(mCorpus)
        // The NEXT tag keeps routing through the callback in initData, which posts the event
        // because the status is finished by now.
        requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetButtson(buttons)
    }

    /**
     * Runs only while the fragment has a context; cancel does nothing, while confirm submits the
     * sheet exactly like the all-answered path.
     */
    private fun showUnfinishSubmitDialog() {
        context?.run {
            XizhiDialog(this)
                .setTitleTv("你还有未作答的题目哦，确认现在提交吗？")
                .setLeftButton("取 消", null)
                .setRightButton("确 定", Runnable {
                    val answerSheetRequestData = AnswerSheetRequestData()
                    // Reads the elapsed time when confirm is tapped, so the time spent in the
                    // dialog is included.
                    answerSheetRequestData.do_homework_duration = requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).getCurrentTime()!!.toInt()
                    submitPatternQuestionSheet(mAICourseTestHomeworkId, answerSheetRequestData)
                })
                .setDialogWidth(DensityUtil.dp2px(275F))
                .highlightRight()
                .show()
        }

    }

}
