/*
 * Runs the knowledge-carding step of an AI course: it fetches a knowledge tree and three kinds of
 * corpus, shows the tree in a RecyclerView and plays the corpus through the corpus button view.
 * Progress moves from start corpus, through each subsection's corpus in order, to finish corpus,
 * and the state is kept in mCorpusProgress and mSubsectionProgress. getData must succeed before
 * any button can act, because it fills the lateinit lists. A Timer counts visible seconds.
 * Finishing reports that count, or skips the report if the stage was already done, and then posts
 * an AICourseSwitchFragmentEvent.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.aicourse.AICourseTargetFinishResponseBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.event.AICourseSwitchFragmentEvent
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_ui_lib.recyclerview.RecyclerViewHelper
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.ai_course_knowledge_carding_fragment.*
import org.greenrobot.eventbus.EventBus

class AIKnowledgeCardingFragment : BaseFragment() {
    override fun getContentViewId(): Int {
        return R.layout.ai_course_knowledge_carding_fragment
    }

    companion object {
        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_STATUS = "KEY_STATUS"

        /**
         * Puts the course id and status into the arguments bundle. mCourseId reads KEY_COURSE_ID
         * back lazily.
         */
        fun newInstance(
            courseId: String,
            status: String = "",
        ) =
            AIKnowledgeCardingFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_COURSE_ID, courseId)
                    putString(KEY_STATUS, status)
                }
            }

        /**
         * setCorpusAndButton uses these values to pick a corpus list, and any other value makes it
         * throw.
         */
        const val CORPUS_PROGRESS_START = 0 //开始语：点讲
        const val CORPUS_PROGRESS_PROCESSING = 1 //过程语：按子节展示
        const val CORPUS_PROGRESS_FINISH = 2 //完成语：点讲
    }

    /**
     * The !! throws on first access if the fragment was created without a course id, as can happen
     * when newInstance is bypassed.
     */
    private val mCourseId by lazy { arguments?.getString(KEY_COURSE_ID)!! }

    //阶段性语料存储：开始语；过程语
    private lateinit var mStartCorpusList: List<CorpusBean>
    /**
     * These lists are assigned only in a successful getData response. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSubsectionList: List<OtherEditionSubsection>
    private lateinit var mFinishCorpusList: List<CorpusBean>

    /**
     * Flat tree list. Level-3 items carry a topic and level-2 items carry a subsection, which
     * scrollTvToSubsection matches by id.
     */
    private lateinit var mKnowledgeItemBeanList: List<KnowledgeItemBean>

    //语料进度
    private var mCorpusProgress = CORPUS_PROGRESS_START
    /**
     * Index into mSubsectionList. It starts at 0 and only grows, stopping at size - 1.
     */
    private var mSubsectionProgress = 0

    //课程时长
    private lateinit var mTimerTask: TimerTask
    /**
     * Seconds counted on the timer thread and read on the main thread by finishCourse. It is never
     * reset, so 30 seconds, a stop, then 20 more seconds sends 50.
     */
    private var mDuration = 0
    /**
     * Replaced in every onStart, because a cancelled Timer rejects new schedules with
     * IllegalStateException.
     */
    private var mTimer: Timer = Timer()

    /**
     * A tap on a topic reloads the topic view. A null id becomes an empty string.
     */
    private val mAdapter by lazy {
        KnowledgeAdapter { topicBean ->
            loadTopicData(topicBean.id ?: "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        knowledge_carding_rv.adapter = mAdapter
        knowledge_carding_rv.layoutManager = LinearLayoutManager(context)
        knowledge_carding_corpus_button_view.mAutoHideNextButton = true

        // Runs on every view creation, so a recreated view refetches and restarts from the
        // progress field values.
        getData()
    }

    override fun onStart() {
        super.onStart()
        mTimer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                mDuration += 1
            }
        }
        // The first tick comes one second after start, then one every second.
        mTimer.schedule(mTimerTask, 1000, 1000)
    }

    override fun onStop() {
        super.onStop()
        // Stops counting while the fragment is not visible. onStart builds a fresh timer.
        mTimer.cancel()
    }

    override fun onPause() {
        super.onPause()
        SpeakManager.pause()
    }

    private fun getData() {
        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseKnowledgeCarding(mCourseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<KnowledgeCardingData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<KnowledgeCardingData>) {
                    dismissLoading()
                    // A non-200 code or a detached fragment only dismisses loading. The corpus
                    // lists then stay unassigned, so no button ever appears.
                    if (t.code == 200 && isAdded) {
                        val knowledgeItemBeanList = t.data.toKnowledgeItemBeanList()
                        mKnowledgeItemBeanList = knowledgeItemBeanList
                        mAdapter.setData(knowledgeItemBeanList)
                        // The first level-3 item is both highlighted and loaded. If there is none,
                        // the selection gets an empty id and no topic is fetched.
                        mAdapter.setSelectedTopicId(knowledgeItemBeanList.firstOrNull { it.level == 3 }?.topic?.id ?: "")

                        knowledgeItemBeanList.firstOrNull { it.level == 3 }?.topic?.let {
                            loadTopicData(it.id ?: "")
                        }

                        // A null list from the server becomes empty, so that stage's corpus is
                        // simply empty.
                        mStartCorpusList = t.data.corpus_start_list ?: arrayListOf()
                        mFinishCorpusList = t.data.corpus_finish_list ?: arrayListOf()
                        mSubsectionList = t.data.toSubsectionList()

                        // If stage 1 is already finished, the view jumps straight to the finish
                        // corpus. Otherwise it resumes mCorpusProgress, which is START on first
                        // load.
                        if (isCurrentStageFinished()) {
                            setCorpusAndButton(CORPUS_PROGRESS_FINISH)
                        } else {
                            setCorpusAndButton(mCorpusProgress)
                        }
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    dismissLoading()
                }
            })
    }

    private fun isCurrentStageFinished(): Boolean {
        // Assumes the host is AICourseHomeActivity. Any other host throws ClassCastException.
        return (activity as AICourseHomeActivity).isStageFinished(1)
    }

    private fun loadTopicData(topicId: String) {
        // The highlight changes before the request returns, so it moves even if the fetch fails.
        mAdapter.setSelectedTopicId(topicId)
        CourseHttpServiceManager.mCourseService.aiCourseKnowledgeCardingTopic(topicId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<TopicBean>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<TopicBean>) {
                    val bean = t.data
                    // Runs on the main thread. It fills the title and topic view and then makes
                    // the view visible.
                    ai_course_2_topic_title_tv.setLatex(bean.names)
                    ai_course_2_topic_view.bindData(bean)
                    ai_course_2_topic_view.visible()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                }
            })
    }

    private fun setCorpusAndButton(progress: Int) {
        // Stored so that a later getData, or the next button click, knows the current stage.
        mCorpusProgress = progress
        val btnList = arrayListOf(ButtonBean.newButton("下一步"))
        val corpusList = when (progress) {
            CORPUS_PROGRESS_START -> mStartCorpusList
            // Needs mSubsectionProgress to be a valid index, so at least one subsection must exist
            // when the processing stage starts.
            CORPUS_PROGRESS_PROCESSING -> mSubsectionList[mSubsectionProgress].corpus_list
            CORPUS_PROGRESS_FINISH -> mFinishCorpusList
            else -> throw RuntimeException("setCorpusAndButton error")
        }

        knowledge_carding_corpus_button_view.setCorpusButtonData(
            btnList, ArrayList(corpusList),
            object : XizhiCorpusButtonView.CorpusButtonViewCallback {
                override fun onButtonClick(btn: ButtonBean) {
                    buttonClick(progress)
                }

                override fun onPlayCorpusPrepare() {
                    // In the finish stage, once no corpus remains, the only button becomes "课堂热身".
                    // A later click then reaches finishCourse.
                    if (progress == CORPUS_PROGRESS_FINISH) {
                        if (knowledge_carding_corpus_button_view?.hasMoreCorpus() == false) {
                            knowledge_carding_corpus_button_view?.resetButtson(arrayListOf(ButtonBean.newButton("课堂热身")))
                        }
                    }
                }

                override fun onPlayPreCorpusCompleted(
                    isAutoPlay: Boolean?,
                    nextButton: ButtonBean?
                ) {
                    // When a corpus finishes in auto-play, the code advances exactly as it would
                    // for a click.
                    if (isAutoPlay == true && isAdded) {
                        buttonClick(progress)
                    }
                }
            })

        knowledge_carding_corpus_button_view.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)

    }

    private fun buttonClick(progress: Int) {
        // Remaining corpus in the current list plays first. The stage only advances once that list
        // is exhausted.
        if (knowledge_carding_corpus_button_view.hasMoreCorpus()) {
            playNextCorpus()
        } else {
            when (progress) {
                CORPUS_PROGRESS_START -> {
                    setCorpusAndButton(CORPUS_PROGRESS_PROCESSING)
                }
                CORPUS_PROGRESS_PROCESSING -> {
                    // With 3 subsections the index goes 0 to 1, then 1 to 2. At 2 the test 2 < 2
                    // fails and the finish stage starts.
                    if (mSubsectionProgress < mSubsectionList.size - 1) {
                        ++mSubsectionProgress
                        val targetId = mSubsectionList[mSubsectionProgress].id ?: ""
                        // Scrolls the tree so the new subsection's header sits at the top.
                        scrollTvToSubsection(targetId)

                        //自动播放第一个topic
                        if (mSubsectionProgress >= 0 && mSubsectionProgress < mSubsectionList.size
                            && (mSubsectionList[mSubsectionProgress].topic_list?.size ?: 0) > 0
                        ) {
                            val firstTopic = mSubsectionList[mSubsectionProgress].topic_list
                            val topicId = firstTopic?.get(0)?.id ?: ""
                            loadTopicData(topicId)
                        }
                        // The subsection's corpus plays whether or not it has topics.
                        setCorpusAndButton(CORPUS_PROGRESS_PROCESSING)

                    } else {
                        setCorpusAndButton(CORPUS_PROGRESS_FINISH)
                    }
                }
                CORPUS_PROGRESS_FINISH -> {
                    // Clicking after the finish corpus has played ends the step.
                    finishCourse()
                }
            }
        }
    }

    private fun playNextCorpus() {
        knowledge_carding_corpus_button_view.playNextCorpus()
    }

    private fun finishCourse() {
        // If the stage was already finished, the code switches with false and sends nothing.
        // Otherwise it reports the duration and switches with true only on success. On error it
        // shows a toast and stays here.
        if (isCurrentStageFinished()) {
            EventBus.getDefault().post(
                AICourseSwitchFragmentEvent(
                    1,
                    false
                )
            )
        } else {
            CourseHttpServiceManager.mCourseService.aiCourseKnowledgeCardingFinish(
                AICourseTargetFinishResponseBean(
                    mCourseId,
                    mDuration
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<Any>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<Any>) {
                        EventBus.getDefault().post(
                            AICourseSwitchFragmentEvent(
                                1,
                                true
                            )
                        )
                    }

                    override fun onError(errorData: ErrorData) {
                        ToastUtils.showShort(errorData.msg)
                    }
                })
        }

    }

    /**
     * Created on first scroll, after the view exists.
     */
    private val mRvHelper by lazy { RecyclerViewHelper(knowledge_carding_rv) }

    private fun scrollTvToSubsection(targetId: String) {
        var position = mKnowledgeItemBeanList.indexOfFirst { it.level == 2 && it.subsection?.id == targetId }
        // A subsection id not found in the tree falls back to the first row.
        if (position < 0) position = 0
        mRvHelper.scrollItemToTop(position)
    }
}
