/*
 * Drives a question-teaching screen. It reads its parcelable arguments to load either live
 * teaching data or a history record, then observes the view model's LiveData to fill the toolbar,
 * score, thought list, analysis list, buttons, corpus and pattern views. Button taps are routed by
 * their tag string to the view model, to CourseManager, or to finishing the activity. EventBus
 * events from child views are handled only while the fragment is marked visible, and most of them
 * open one of three mutually exclusive left-board panels or update per-thought QA answer state.
 * Analytics go through onCourseEvent, and the holiday-task fields on CourseManager are read when
 * the course finishes and cleared on destroy.
 */
package com.lantara.xizhi_course.business.questionteach.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.WrongReasonUpdateData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.net.HolidayServiceImpl
import com.lantara.xizhi_common.utils.StaticUtil
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.WrongReason
import com.lantara.xizhi_course.bean.questionteach.WrongReasonEventParams
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTagManager
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.event.OnAnalysisBlankQuestionStateChangeEvent
import com.lantara.xizhi_course.business.questionteach.event.OnAnalysisPicClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnHiddenContentClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnImportantMethodClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnImportantTopicClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnMethodClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnQaAnswersChangeEvent
import com.lantara.xizhi_course.business.questionteach.event.OnQaHistoryIconClickEvent
import com.lantara.xizhi_course.business.questionteach.event.OnTopicClickEvent
import com.lantara.xizhi_course.business.questionteach.event.WrongReasonIconClickEvent
import com.lantara.xizhi_course.business.questionteach.fragment.event.AnalysisListScrollEvent
import com.lantara.xizhi_course.business.questionteach.fragment.event.ThoughtListScrollEvent
import com.lantara.xizhi_course.business.questionteach.view.QaPopupWindow
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemBean
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisListView
import com.lantara.xizhi_course.business.questionteach.view.thought.ThoughtItemBean
import com.lantara.xizhi_course.view.CourseToolbar
import com.lantara.xizhi_course.view.XizhiWrongReasonDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.xizhi_course_fragment_question_teach_v2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionTeachFragmentV2 : BaseFragment() {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the arguments, and initData, which reads
         * them back.
         */
        private const val KEY_PARAMS = "QuestionTeachFragmentV2.KEY_PARAMS"

        /**
         * questionHistoryId defaults to empty and is only read when type is not TEACH, where
         * initData passes it to loadCourseHistoryData.
         */
        fun newInstance(
            type: QuestionTeachFragmentArguments.Type,
            questionHistoryId: String = ""
        ): QuestionTeachFragmentV2 {
            val params = QuestionTeachFragmentArguments(type, questionHistoryId)
            val fragment = QuestionTeachFragmentV2()
            val bundle = Bundle()
            bundle.putParcelable(KEY_PARAMS, params)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * At most one QA history popup is kept. showQaHistoryPop dismisses the old one before
     * replacing it, and clearLeftBoard dismisses it whenever the board changes.
     */
    private var mQaPopupWindow: QaPopupWindow? = null
    /**
     * Stays TEACH until initData reads the arguments. It decides whether onCourseEvent sends
     * anything and whether initToolbar shows the stretch icon, each reading it at the time they
     * run.
     */
    private var mType: QuestionTeachFragmentArguments.Type =
        QuestionTeachFragmentArguments.Type.TEACH
    private var mIsFragmentVisible: Boolean = true

    /**
     * Scoped to this fragment through ViewModelProvider. NewInstanceFactory builds it with a
     * no-argument constructor.
     */
    private val mViewModel: QuestionTeachFragmentViewModel by lazy {
        val viewModelFactory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(this, viewModelFactory)[QuestionTeachFragmentViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the @Subscribe handlers receive events for
        // the whole create-to-destroy span, on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        SpeakManager.pause()
    }

    override fun onDestroy() {
        // The exit event carries the current thought id and action as a breakpoint. It is built
        // only in the Dantijiangjie mode, and onCourseEvent still drops it unless the type is
        // TEACH.
        if (CourseManager.isDantijiangjie) {
            onCourseEvent(
                "exit", mutableMapOf(
                    "owner_id" to mViewModel.curThoughtId,
                    "breakpoint_action" to mViewModel.curAction
                )
            )
        }
        EventBus.getDefault().unregister(this)
        // Clears the holiday task context so a later screen does not reuse it. onFinishCourseClick
        // also clears the same fields in its record callback.
        CourseManager.mHolidayTaskType = null
        CourseManager.mHolidayTaskId = null
        CourseManager.mHolidayQuestionHistoryId = null
        CourseManager.mHolidayTestType = null
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsFragmentVisible = isVisibleToUser
    }

    override fun getContentViewId(): Int {
        return R.layout.xizhi_course_fragment_question_teach_v2
    }

    override fun initData() {
        super.initData()
        // Requested up front so that WrongReasonTagManager.getTags has data by the time the
        // wrong-reason dialog opens.
        WrongReasonTagManager.requestTagsFromServer()

        val arguments = arguments?.getParcelable<QuestionTeachFragmentArguments>(KEY_PARAMS)
        mType = arguments?.type ?: QuestionTeachFragmentArguments.Type.TEACH
        // With no arguments, a toast is shown and nothing is loaded, so every LiveData stays empty
        // and mType keeps its TEACH default.
        if (arguments == null) {
            ToastUtils.showShort("params is null")
        } else {
            // TEACH loads the current teaching step. Any other type loads the stored history for
            // questionHistoryId.
            when (arguments.type) {
                QuestionTeachFragmentArguments.Type.TEACH -> {
                    mViewModel.loadCourseTeachData()
                }
                else -> {
                    mViewModel.loadCourseHistoryData(arguments.questionHistoryId)
                }
            }
        }
    }

    override fun initView() {
        initToolbar()
        question_teach_thought_list_view.setOnItemClickListener { _, position, thoughtItemBean ->
            mViewModel.onThoughtClick(position, thoughtItemBean)
        }
        question_teach_analysis_list_view.mListener = object : AnalysisListView.Listener {
            // When an analysis item reaches the top of its list, the thought list is scrolled to
            // the thought with the same id, keeping both lists in step.
            override fun onItemScrollToTop(position: Int, analysisItemBean: AnalysisItemBean) {
                mViewModel.scrollThoughtListToPositionByThoughtId(analysisItemBean.thoughtId)
            }

            // Item clicks and the finished callback are intentionally no-ops here.
            override fun onItemClick(
                view: View,
                position: Int,
                analysisItemBean: AnalysisItemBean
            ) {
            }

            override fun onFinished(finished: Boolean) {
            }
        }

        question_teach_left_board_close_iv.setOnClickListener {
            clearLeftBoard()
        }

        // A null value is treated as false and hides the loading view.
        mViewModel.mShowLoadingLiveData.observe(this, androidx.lifecycle.Observer { isShow ->
            if (isShow == true) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        mViewModel.mToastLiveData.observe(this, androidx.lifecycle.Observer { msg ->
            ToastUtils.showShort(msg)
        })
        // The value is force-unwrapped, so posting null to mToolbarLiveData throws here. The same
        // holds for mQuestionBean and mPatternLiveData below.
        mViewModel.mToolbarLiveData.observe(this,
            androidx.lifecycle.Observer { toolbarData ->
                question_teach_toolbar.bindData(toolbarData!!)
            })
        mViewModel.mQuestionBean.observe(this, androidx.lifecycle.Observer { questionBean ->
            question_teach_toolbar.setQuestionData(questionBean!!)
        })
        mViewModel.mScoreLiveData.observe(this, androidx.lifecycle.Observer { score ->
            updateScore(score)
        })
        mViewModel.mThoughtLiveData.observe(this, androidx.lifecycle.Observer { thoughtList ->
            updateThoughtList(thoughtList)
        })
        mViewModel.mAnalysisLiveData.observe(this, androidx.lifecycle.Observer { analysisList ->
            updateAnalysisList(analysisList)
        })
        mViewModel.mButtonLiveData.observe(this, androidx.lifecycle.Observer { buttonBeans ->
            updateButtons(buttonBeans)
        })
        mViewModel.mCorpusLiveData.observe(this, androidx.lifecycle.Observer { corpusBeans ->
            updateCorpus(corpusBeans)
        })
        mViewModel.mPatternLiveData.observe(this, androidx.lifecycle.Observer { patternData ->
            question_teach_pattern_view.setData(patternData!!)
        })
        // When show_blackboard is true, the pattern panel opens. When it is false or null,
        // showPattern(false) closes the board only if the pattern panel is the one on screen.
        mViewModel.mPatternBlackBoardLiveData.observe(this,
            androidx.lifecycle.Observer { patternBlackBoard ->
                showPattern(patternBlackBoard?.show_blackboard == true)
            })
        question_teach_corpus_button_view.resetCorpusButtonCallback(object :
            XizhiCorpusButtonView.CorpusButtonViewCallback {
            // While corpus remains, a tap only advances to the next corpus item. The button's own
            // action runs only once no corpus is left.
            override fun onButtonClick(button: ButtonBean) {
                if (question_teach_corpus_button_view.hasMoreCorpus()) {
                    question_teach_corpus_button_view.playNextCorpus()
                } else {
                    onButtonClickDistribute(button)
                    return
                }
            }

            // Before the last corpus item plays, the FINISH_TEACH button text is changed in place.
            // The LiveData value is then reassigned to itself so that observers rerun
            // updateButtons and show the new label.
            override fun onPlayCorpusPrepare() {
                if (question_teach_corpus_button_view?.hasMoreCorpus() == false) {
                    var button = mViewModel.mButtonLiveData.value?.firstOrNull { bean ->
                        bean.tag == "FINISH_TEACH"
                    }
                    if (button != null) {
                        mViewModel.mButtonLiveData.value?.firstOrNull { bean ->
                            bean.tag == "FINISH_TEACH"
                        }?.text = "完成讲解"
                        mViewModel.mButtonLiveData.value = mViewModel.mButtonLiveData.value
                    }

                }
            }

            override fun onPlayPreCorpusCompleted(
                isAutoPlay: Boolean?,
                nextButtonBean: ButtonBean?
            ) {
                // In auto-play, once a corpus item ends and a FINISH_TEACH button is present, the
                // analysis list moves to the next corpus thought, provided mCorpusThoughIdList is
                // non-empty. A null list counts as size 0.
                if(isAutoPlay == true) {
                    var button = mViewModel.mButtonLiveData.value?.firstOrNull { bean ->
                        bean.tag == "FINISH_TEACH"
                    }
                    if(button != null) {
                        if((mViewModel.mCorpusThoughIdList?.size?: 0) > 0) {
                            mViewModel.scrollAnalysisToNextCorpusThought()
                        }
                    }
                }
                // If auto-play supplied a next button and the corpus is used up, that button is
                // dispatched as if it had been tapped.
                if (isAutoPlay == true && nextButtonBean != null) {
                    if (question_teach_corpus_button_view?.hasMoreCorpus() == false) {
                        onButtonClickDistribute(nextButtonBean)
                    }
                }
            }

        })
    }

    private fun onButtonClickDistribute(button: ButtonBean?) {
        // Taps are ignored while loading, so a repeated tap during a request does not send it
        // twice.
        if (isShowLoading()) return
        // If the pattern blackboard is wanted, a visible pattern panel is kept and any other panel
        // is cleared. Otherwise the board is always cleared. For example, with a topic panel open
        // and show_blackboard true, the pattern view is not visible, so clearLeftBoard runs.
        if(mViewModel.mPatternBlackBoardLiveData.value?.show_blackboard == true){
            if(question_teach_pattern_view.visibility != View.VISIBLE){
                clearLeftBoard()
            }
        } else {
            clearLeftBoard()
        }
        if (button == null || button.tag == null) {
            ToastUtils.showShort("Button: $button is not handled")
            return
        }
        // Each tag maps to one of a few paths. requestNext advances corpus or the step,
        // onIKnowButtonClick moves to another activity or teach call, the QA, blank-QA and
        // parallel handlers submit answers, onFinishCourseClick finishes, and some tags simply
        // finish the activity. A new tag needs its own branch here, or it falls to the toast at
        // the end.
        when (button.tag) {
            "PARALLEL_SUBMIT" -> {
                onSubmitParallelThoughtButtonClick(button)
            }
            // 下一步
            "NEXT_35" -> {
                requestNext()
            }
            // 理解了(去做题)
            "NEXT_36" -> {
                onIKnowButtonClick(button)
            }
            // 下一步
            "COURSE_SUMMARY_V2" -> {
                activity?.finish()
            }
            // 理解了（讲解下一题）
            "CONTINUE_TEACH_45" -> {
                requestNext()
            }
            // 没有理解（去讲解）
            "CONTINUE_TEACH_46" -> {
                onIKnowButtonClick(button)
            }
            "QA_TOPIC_FORGET" -> {
                onQaButtonClick(button)
            }
            // 讲解新题
            "SIMILAR_EXERCISE" -> {
                onIKnowButtonClick(button)
            }
            // 遇到困难
            "BLANK_QA_DIFFICULT" -> {
                onAnalysisBlankQuestionButtonClick(button)
            }
            // 去讲解老师
            "PATTERN_ANALYSIS" -> {
                onIKnowButtonClick(button)
            }
            // 遇到困难
            "QA_DIFFICULT" -> {
                onQaButtonClick(button)
            }
            // 提交
            "BLANK_QA_SUBMIT" -> {
                onAnalysisBlankQuestionButtonClick(button)
            }
            "EXERCISE_2_SUMMARY" -> {
                requestNext()
            }
            "GO_TO_SUMMARY" -> {
                onIKnowButtonClick(button)
            }
            // 完成以上相似题，进行总结（讲解老师起一个头，然后留白，附带这个按钮）！
            "BEGIN_SUMMARY" -> {
                onIKnowButtonClick(button)
            }
            // 击穿了
            "SKIP_QUESTION_43" -> {
                onQaButtonClick(button)
            }
            // 没听懂
            "SKIP_QUESTION_44" -> {
                onIKnowButtonClick(button)
            }
            // 退出（完整模式）
            "QUIT" -> {
                onFinishCourseClick()
            }
            // 查看解题技巧大盘（一图流）
            "PATTERN_SUMMARY" -> {
                requestNext()
            }
            // 已经学习了所有相似题的
            "ANALYSIS_ALL" -> {
                onIKnowButtonClick(button)
            }
            "VIEW_REPORT" -> {
                onFinishCourseClick()
            }
            "QA_HINT" -> {
                onQaButtonClick(button)
            }
            "GO_TO_EXERCISE_1" -> {
                onIKnowButtonClick(button)
            }
            "GO_TO_EXERCISE_2" -> {
                onIKnowButtonClick(button)
            }
            "EXERCISE_1", "EXERCISE_2" -> {
                activity?.finish()
            }
            "QUESTION_SUMMARY" -> {
                requestNext()
            }
            // 稍后讲解
            "STUDY_LATER" -> {
                activity?.finish()
            }
            "QUIT_59" -> {// 退出（精简模式）
                onFinishCourseClick()
            }
            "PATTERN_SUMMARY_70" -> {// 查看解题技巧大盘（总结模式）
                onSubmitParallelThoughtButtonClick(button)
            }
            "SKIP_SUMMARY" -> {// 跳过该部分
                onSubmitParallelThoughtButtonClick(button)
            }
            "COURSE_SUMMARY" -> {// 本节内容已经全部掌握
                onIKnowButtonClick(button)
            }
            "PARALLEL_SKIP_QUESTION_68" -> {// 击穿了
                onSubmitParallelThoughtButtonClick(button)
            }
            "FINISH_TEACH" -> {
                onFinishCourseClick()
            }
            "COURSE_GOAL" -> {
                onIKnowButtonClick(button)
            }
            "QA_SUBMIT" -> {
                onQaButtonClick(button)
            }
            else -> {
                ToastUtils.showShort("Button: $button is not handled")
            }
        }
    }

    private fun initToolbar() {
        // Both pause and give-up only finish the host activity; no request is sent from here.
        question_teach_toolbar.showLeftToggleArrow(true)
        question_teach_toolbar.toggleMenuView(false)
        question_teach_toolbar.setMaxLine(1)
        question_teach_toolbar.setListener(object : CourseToolbar.Listener {
            override fun onPatternClick() {
                showPattern()
            }

            override fun onGiveUpCourse() {
                activity?.finish()
            }

            override fun onPauseCourse() {
                activity?.finish()
            }
        })

        // The stretch icon inside the toolbar is shown only for the TEACH type.
        question_teach_toolbar.findViewById<ImageView>(R.id.iv_utils_stretch).isVisible(mType == QuestionTeachFragmentArguments.Type.TEACH)
    }

    private fun showLeftBoard(type: LeftBoardType) {
        // Clearing first guarantees that only one of the topic, picture and pattern panels is
        // visible, and that any QA popup is closed.
        clearLeftBoard()
        question_teach_left_board_top_container.visible()
        when (type) {
            LeftBoardType.ANALYSIS_IMAGE -> {
                question_teach_pic_list_view.visible()
            }
            LeftBoardType.TOPIC -> {
                question_teach_topic_view.visible()
            }
            LeftBoardType.PATTERN -> {
                question_teach_pattern_view.visible()
            }
        }
    }

    /**
     * Also dismisses the QA popup, so every board change closes it.
     */
    private fun clearLeftBoard() {
        question_teach_left_board_top_container.gone()
        question_teach_topic_view.gone()
        question_teach_pic_list_view.gone()
        question_teach_pattern_view.gone()
        mQaPopupWindow?.dismiss()
    }

    private fun updateScore(score: Int?) {
        // A null score leaves the score view unchanged. Each non-null value shows the view and
        // replays its enter animation.
        score ?: return
        question_teach_score_view.apply {
            visible()
            setScore(score)
            showEnterAnim()
        }
    }

    private fun updateThoughtList(thoughtList: List<ThoughtItemBean>?) {
        thoughtList ?: return
        question_teach_thought_list_view.setData(thoughtList)
    }

    private fun updateAnalysisList(analysisList: List<AnalysisItemBean>?) {
        analysisList ?: return
        question_teach_analysis_list_view.setData(analysisList)
    }

    private fun updateCorpus(corpusBeans: ArrayList<CorpusBean>?) {
        // A null or empty list is ignored, so the corpus already loaded in the button view keeps
        // playing.
        if (!corpusBeans.isNullOrEmpty()) {
            question_teach_corpus_button_view.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)
            question_teach_corpus_button_view.resetCorpus(corpusBeans)
        }
    }

    private fun updateButtons(buttonList: ArrayList<ButtonBean>?) {
        // Buttons are rebuilt first. QA_SUBMIT and BLANK_QA_SUBMIT are then enabled only when the
        // current thought's entry in the matching finished map is true, so a missing entry leaves
        // them disabled. Those maps are filled by onQaAnswersChangeEvent and
        // onAnalysisBlankQuestionFinishedEvent.
        question_teach_corpus_button_view.resetButtson(buttonList)
        buttonList?.forEach {
            if(it.tag == "QA_SUBMIT") {
                val isEnabled = (mViewModel.mIsQaFinishedMap[mViewModel.curThoughtId] == true)
                question_teach_corpus_button_view.enableButton(it.tag, isEnabled)
            } else if(it.tag == "BLANK_QA_SUBMIT") {
                val isEnabled = (mViewModel.mIsBlankQaFinishedMap[mViewModel.curThoughtId] == true)
                question_teach_corpus_button_view.enableButton(it.tag, isEnabled)
            }
        }
    }

    private fun onFinishCourseClick() {
        // While corpus remains, finishing moves the analysis list to the next corpus thought
        // instead of leaving. If none is then left, FINISH_TEACH is relabelled and re-posted the
        // same way as in onPlayCorpusPrepare.
        if(question_teach_corpus_button_view.hasMoreCorpus()) {
            mViewModel.scrollAnalysisToNextCorpusThought()
            if(!question_teach_corpus_button_view.hasMoreCorpus()){
                mViewModel.mButtonLiveData.value?.firstOrNull { bean ->
                    bean.tag == "FINISH_TEACH"
                }?.text = "完成讲解"
                mViewModel.mButtonLiveData.value = mViewModel.mButtonLiveData.value
            }

        } else {
            activity?.finish()
        }
        // The holiday record below runs after either branch above, but only when the task type,
        // task id and question history id are all non-empty.
        if (CourseManager.mHolidayTaskType.isNullOrEmpty() || CourseManager.mHolidayTaskId.isNullOrEmpty() || CourseManager.mHolidayQuestionHistoryId.isNullOrEmpty()) {
            return
        }
        // A task type of "HOLIDAY_TEST" is sent as "test" and any other as "unit". Once the
        // callback clears the three fields, the guard above returns early on later clicks.
        HolidayServiceImpl.recordHolidayPlanSingleCourse(
            if (TextUtils.equals(
                    CourseManager.mHolidayTaskType,
                    "HOLIDAY_TEST"
                )
            ) "test" else "unit", CourseManager.mHolidayTaskId,
            CourseManager.mHolidayQuestionHistoryId
        ) {
            CourseManager.mHolidayTaskType = null
            CourseManager.mHolidayTaskId = null
            CourseManager.mHolidayQuestionHistoryId = null
        }
    }

    private fun onAnalysisBlankQuestionButtonClick(button: ButtonBean) {
        // Both tags submit the blank answers. The flag is true for a real submit and false for
        // "difficult".
        when (button.tag) {
            "BLANK_QA_SUBMIT" -> {
                mViewModel.submitAnalysisBlankQuestionAnswer(true)
            }
            "BLANK_QA_DIFFICULT" -> {
                mViewModel.submitAnalysisBlankQuestionAnswer(false)
            }
        }
    }

    private fun onSubmitParallelThoughtButtonClick(button: ButtonBean) {
        when (button.tag) {
            // 我会
            "PARALLEL_SUBMIT" -> {
                // If no parallel thought has been picked, the next unlocked one is used. A thought
                // already taught is refused with a toast and not submitted.
                if (mViewModel.mParallelThoughtId == null) {
                    mViewModel.mParallelThoughtId = mViewModel.getNextUnlockedParallelThoughtId()
                }
                if (mViewModel.isThoughtAlreadyTaught(mViewModel.mParallelThoughtId)) {
                    ToastUtils.showShort("该思路已经讲过，请选择其它思路")
                    return
                }
                mViewModel.submitParallelThought(mViewModel.mParallelThoughtId)
            }
            // 直接查看总结, 查看解题技巧大盘（大总结模式）
            "PATTERN_SUMMARY_70" -> {
                // Both summary tags go to teachQuestionSubmit and differ only in the boolean: true
                // for PATTERN_SUMMARY_70, false for SKIP_SUMMARY.
                mViewModel.teachQuestionSubmit(true)
            }
            // 跳过讲解, 跳过本题的解题思路（大总结模式）
            "SKIP_SUMMARY" -> {
                mViewModel.teachQuestionSubmit(false)
            }
            // 跳过（难题模式）
            "PARALLEL_SKIP_QUESTION_68" -> {
                // Skipping a hard question submits a null thought id.
                mViewModel.submitParallelThought(null)
            }
        }
    }

    private fun onIKnowButtonClick(button: ButtonBean) {
        showLoading()
        // SKIP_QUESTION_44 is the only tag that keeps the current activity open afterwards. Every
        // other tag finishes it once the call succeeds.
        val autoFinish = (button.tag != "SKIP_QUESTION_44")
        // For the HU_DONG_KE course type, teach is called with 23 for SKIP_QUESTION_44 and 1 for
        // every other tag. On error, loading is dismissed and the server message is toasted.
        if (CourseManager.mCourseType == "HU_DONG_KE") {
            CourseManager.teach(
                if (button.tag == "SKIP_QUESTION_44") {
                    23
                } else {
                    1
                }, null
            )
                .subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                        showLoading()
                    }

                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        ToastUtils.showShort(errorData.msg)
                    }

                    override fun onNext(result: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                        dismissLoading()
                        if (autoFinish) {
                            activity?.finish()
                        }
                    }
                })
        } else {
            // Other course types hand autoFinish, the activity and the button to
            // CourseManager.nextActivity. The subscription is kept in mCompositeSubscription.
            val disposable = CourseManager.nextActivity(autoFinish, activity, button)
                .subscribe({ result ->
                    dismissLoading()
                }, { throwable ->
                    ToastUtils.showShort(throwable.message)
                    dismissLoading()
                })
            mCompositeSubscription.add(disposable)
        }
    }

    private fun onQaButtonClick(button: ButtonBean) {
        // A null answer list becomes empty, so a submit with no blanks passes the empty-answer
        // check below.
        val answers = mViewModel.mQaAnswers ?: arrayListOf()
        // QA_TOPIC_FORGET maps to "topic" and QA_HINT to "hint". QA_SUBMIT, QA_DIFFICULT and
        // SKIP_QUESTION_43 all send "answer".
        val requestType = when (button.tag) {
            "QA_TOPIC_FORGET" -> "topic"
            "QA_HINT" -> "hint"
            else -> "answer"
        }

        if (button.tag == "QA_HINT") {
            onCourseEvent("click_hints", mutableMapOf("owner_id" to mViewModel.curThoughtId))
        } else if (button.tag == "QA_TOPIC_FORGET") {
            onCourseEvent("click_topic_forgot", mutableMapOf("owner_id" to mViewModel.curThoughtId))
        }
        if (button.tag == "QA_SUBMIT") { // 提交
            // A submit with any empty answer is blocked. For example, ["3", ""] shows the toast
            // and sends nothing.
            if (answers.contains("")) {
                Toast.makeText(context, "请填写所有答案", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            //request
            submitQaAnswer(requestType, answers)
        } else {
            //request
            if (button.tag == "QA_DIFFICULT") {
                // "Difficult" first overwrites the stored answers with one blank per existing
                // answer, so three answers become ["", "", ""]. The request itself is sent with an
                // empty list.
                val blankAnswers = ArrayList<String>().apply {
                    repeat(answers.size) {
                        add("")
                    }
                }
                mViewModel.updateQaUserAnswers(mViewModel.curThoughtId, blankAnswers)
            }

            submitQaAnswer(
                requestType,
                arrayListOf()
            )
        }
    }

    fun requestNext() {
        // The next corpus item is played first, and the view model moves to its next step only if
        // that leaves no corpus. For example, with one item left it plays and next() is called in
        // the same tap.
        question_teach_corpus_button_view.playNextCorpus()
        if(!question_teach_corpus_button_view.hasMoreCorpus()){
            mViewModel.next()
        }
    }

    private fun submitQaAnswer(requestType: String, answers: java.util.ArrayList<String>) {
        mViewModel.submitQaAnswer(requestType, answers)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQaHistoryIconClickEvent(event: OnQaHistoryIconClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // The thought list scrolls to the tapped item first, and the history query runs in the
        // scroll's completion callback. It force-unwraps mCurQuestionHistoryId, so that must be
        // set by then.
        question_teach_thought_list_view.scrollToPosition(
            event.itemPosition,
            true
        ) {
            CourseManager
                .queryQaHistory(
                    mViewModel.mCurQuestionHistoryId!!,
                    event.data.analysisData.id
                )
                .subscribe(object : BaseObserver<ResultData<QaHistoryData>>() {
                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        addDisposable(d)
                    }

                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        ToastUtils.showShort(errorData.msg)
                    }

                    override fun onNext(result: ResultData<QaHistoryData>) {
                        dismissLoading()
                        showQaHistoryPop(event.data, result.data, event.targetView)
                    }
                })
        }
    }

    private fun showQaHistoryPop(
        thoughtItemBean: ThoughtItemBean,
        qaHistoryData: QaHistoryData,
        targetView: ImageView
    ) {
        // The previous popup is dismissed before a new one is built, so only one is ever shown.
        mQaPopupWindow?.dismiss()
        mQaPopupWindow = QaPopupWindow(requireActivity())
        mQaPopupWindow?.setData(
            thoughtItemBean.analysisData.getFormatIndexString(),
            qaHistoryData,
            thoughtItemBean.thoughtId
        )
        // The x offset of width + 30 puts the popup to the right of the icon, and the y offset of
        // -height lifts it to the icon's top edge.
        mQaPopupWindow?.showAsDropDown(
            targetView,
            targetView.width + 30,
            -targetView.height
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopicClickEvent(event: OnTopicClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // The callback receives wrong-reason data from the analytics call and stores it against
        // the thought id of the clicked analysis item. A null payload is ignored.
        showTopicView(event.topicBean)
        onCourseEvent(
            "click_topics", mutableMapOf(
                "owner_id" to event.analysisBean?.id,
                "present_thought_id" to event.analysisItemBean?.thoughtId,
                "topic_id" to event.topicBean.id
            )
        ) { wrongReasonUpdateData ->
            wrongReasonUpdateData?.let {
                mViewModel.updateWrongReason(
                    event.analysisItemBean?.thoughtId, WrongReason(it.tags, it.text)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImportantTopicClickEvent(event: OnImportantTopicClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // Unlike onTopicClickEvent, the owner here is the event's thoughtId and the present
        // thought is the current one. Any returned wrong reason is stored under event.thoughtId.
        showTopicView(event.topicBean)
        onCourseEvent(
            "click_important_topics", mutableMapOf(
                "owner_id" to event.thoughtId,
                "present_thought_id" to mViewModel.curThoughtId,
                "topic_id" to event.topicBean.id
            )
        ) { wrongReasonUpdateData ->
            wrongReasonUpdateData?.let {
                mViewModel.updateWrongReason(
                    event.thoughtId,
                    WrongReason(it.tags, it.text)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImportantMethodClickEvent(event: OnImportantMethodClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // Important-method clicks only open the topic panel and send no analytics.
        // onMethodClickEvent behaves the same way.
        showTopicView(event.topicBean)
    }

    private fun showTopicView(topic: TopicBean) {
        question_teach_topic_view.bindViewsData(topic)
        showLeftBoard(LeftBoardType.TOPIC)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnalysisPictureClickEvent(event: OnAnalysisPicClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // The image list is set before the board is shown, so the panel opens with the new
        // pictures.
        question_teach_pic_list_view.setImageList(event.pics)
        showLeftBoard(LeftBoardType.ANALYSIS_IMAGE)
    }

    /**
     * The default true serves the toolbar pattern click. With false, the board closes only if the
     * pattern panel is the visible one, so a topic or picture panel stays open.
     */
    private fun showPattern(isShow: Boolean = true) {
        if(isShow) {
            showLeftBoard(LeftBoardType.PATTERN)
        } else {
            if(question_teach_pattern_view.visibility == View.VISIBLE){
                clearLeftBoard()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHiddenContentClickEvent(event: OnHiddenContentClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // The event id is used as both owner_id and hidden_contents_id, and any returned wrong
        // reason is stored under that same id.
        onCourseEvent(
            "click_hidden_contents", mutableMapOf(
                "owner_id" to event.id,
                "hidden_contents_id" to (event.id),
                "present_thought_id" to mViewModel.curThoughtId
            )
        ) { wrongReasonUpdateData ->
            wrongReasonUpdateData?.let {
                mViewModel.updateWrongReason(
                    event.id, WrongReason(it.tags, it.text)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMethodClickEvent(event: OnMethodClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        showTopicView(event.topicBean)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWrongReasonClickEvent(event: WrongReasonIconClickEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // The dialog is pre-filled from the item's stored wrong reason. When none exists, it opens
        // with empty text and no selected tags.
        val wrongReason = event.analysisItemBean.wrongReason
        XizhiWrongReasonDialog(requireActivity())
            .setReasonListener(object : XizhiWrongReasonDialog.WrongReasonDialogInterface {
                override fun onReasonSet(list: ArrayList<String>, reasonMsg: String) {
                    val thoughtId = event.analysisItemBean.thoughtId
                    // The reason is saved to the view model first, then sent as a course_note
                    // keyed by the thought id, with the single message wrapped in a one-element
                    // list.
                    mViewModel.setWrongReason(thoughtId, list, reasonMsg)

                    val param = mapOf(
                        thoughtId to
                                WrongReasonEventParams(
                                    list,
                                    arrayListOf(reasonMsg)
                                )
                    )
                    onCourseEvent(
                        "course_note", mutableMapOf(
                            "owner_id" to thoughtId,
                            "note" to param
                        )
                    )
                }
            })
            .setMsg(wrongReason?.text ?: "")
            .setTags(WrongReasonTagManager.getTags())
            .setSelectedTags(wrongReason?.tags ?: arrayListOf())
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThoughtListScrollEvent(event: ThoughtListScrollEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // Only applies while visible, like the other handlers. The scroll target comes straight
        // from the event.
        question_teach_thought_list_view.scrollToPosition(event.targetPosition)
    }

    /**
     * event.scrollThoughtList: 告诉解析列表是否要跟随点击的思路让解析列表也做滑动
     * event.showItemBottom: 告诉解析列表要不要把当前item滚到最底部
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnalysisListScrollEvent(event: AnalysisListScrollEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        question_teach_analysis_list_view.scrollToPosition(
            event.targetPosition,
            event.scrollThoughtList,
            event.showItemBottom
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQaAnswersChangeEvent(event: OnQaAnswersChangeEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        // Answers for a thought other than the current one are ignored, so buttons only reflect
        // the thought being taught.
        if (mViewModel.curThoughtId != event.thoughtId) {
            return
        }
        // The answers count as finished only if none is empty. An empty list leaves isFinished
        // true, because the loop never runs.
        var isFinished = true
        for (i in event.answers) {
            if (i.isEmpty()) {
                isFinished = false
            }
        }
        question_teach_corpus_button_view.enableButton("QA_SUBMIT", isFinished)
        mViewModel.updateQaUserAnswers(event.thoughtId, event.answers)
        // Storing the flag lets updateButtons restore the enabled state when the button list is
        // rebuilt.
        mViewModel.mIsQaFinishedMap[event.thoughtId] = isFinished
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnalysisBlankQuestionFinishedEvent(event: OnAnalysisBlankQuestionStateChangeEvent) {
        if (!mIsFragmentVisible) {
            return
        }
        if (mViewModel.curThoughtId != event.thoughtId) {
            return
        }
        // Unlike the QA handler, the finished state comes from the event itself rather than from
        // checking the answers here.
        question_teach_corpus_button_view.enableButton("BLANK_QA_SUBMIT", event.isFinished)
        mViewModel.updateAnalysisBlankUserAnswers(event.thoughtId, event.answers)
        mViewModel.mIsBlankQaFinishedMap[event.thoughtId] = event.isFinished
    }

    enum class LeftBoardType {
        TOPIC, ANALYSIS_IMAGE, PATTERN
    }

    private fun onCourseEvent(
        event: String,
        map: MutableMap<String, Any?>,
        action: ((WrongReasonUpdateData?) -> Unit)? = null
    ) {
        // Events are sent only for the TEACH type. In history mode they are dropped and the
        // wrong-reason callback never runs.
        if(mType == QuestionTeachFragmentArguments.Type.TEACH) {
            // The caller's map is modified in place to add the course id. course_type is 1 outside
            // the Dantijiangjie mode and 0 inside it.
            map["question_course_id"] = mViewModel.mCourseId
            map["course_type"] = if (!CourseManager.isDantijiangjie) {
                1
            } else {
                0
            }
            StaticUtil.onCourseEvent(event, map as Map<String, Any>, action)
        }
    }
 }
