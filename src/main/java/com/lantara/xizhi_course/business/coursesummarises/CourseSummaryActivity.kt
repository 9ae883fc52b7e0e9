/*
 * Shows a course summary screen. On creation it either requests a stored history record, when the
 * shared course status is 2, or asks CourseManager for the next teaching step. Each reply is
 * cached and passed to resolveTeachData, which fills in the summary topic, the score badge and the
 * corpus button view. Clicks in that view then trigger another next step, a history request with a
 * shifted index, or closing the screen. The cached wrapper supplies the history id and index the
 * buttons shift, and the buttons only exist once a reply has set it.
 */
package com.lantara.xizhi_course.business.coursesummarises

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cc.ibooker.richtext.DensityUtil

import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.router.RouterManager
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.coursesummary.SummaryQuestionHistoriesBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.view.TopicView
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_course.view.popupwindows.TopicPopupWindow
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.lantara.xizhi_course.business.constants.TYPE_NEXT

/**
 * The activity's own fields carry the last server reply between the network callbacks and the
 * button callbacks.
 */
class CourseSummaryActivity : CourseBaseActivity(){

    // 课程总结的题目历史记录
    var summaryHistoryBeans: SummaryQuestionHistoriesBean? = null
        private set
    /**
     * Copied from CourseManager.mCourseStatus in initIntent. It decides both the first request in
     * loadData and whether the back popup is shown.
     */
    private var status = 0

    /**
     * Replaced by each successful reply from either request path. The button handler reads
     * homework_course_history_id and index from here.
     */
    var topicSummarisesCourseResultWrapper: CourseResultWrapper<CourseQuestionTeachData>? = null
        private set

    /**
     * Set in onStart and read in onStop, so each start/stop pair measures one visible span.
     */
    var mStartTime: Long = 0

    /**
     * initIntent must run before loadData, because loadData branches on the status that initIntent
     * copies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_topic_activity_course_summary)
        initIntent()
        initViews()
        loadData()
    }

     override fun onStart() {
         super.onStart()
         mStartTime = System.currentTimeMillis()
     }

    override fun onStop() {
        super.onStop()

        val mEndTime = System.currentTimeMillis()

        // Integer division drops the remainder, so a 2500 ms span is reported as 2 seconds and a
        // span under one second as 0.
        val result = ((mEndTime - mStartTime) / 1000)
        val time: Int = result.toInt()
        CourseManager.report_learn_duration(time)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

    private fun initIntent() {
        status = CourseManager.mCourseStatus
    }

    private fun initViews() {
        val nameView = findViewById<LaTeXView>(R.id.summary_topic_title)
        nameView.setTextColor(Color.parseColor("#ffe37d"))
        val courseSummaryCorpusButtonView = findViewById<XizhiCorpusButtonView>(R.id.course_summary_corpus_button_view)
        courseSummaryCorpusButtonView.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)
    }

    private fun loadData() {
        // status 为 2 时按课程历史拉取，否则继续教学流程
        if (status == 2) {
            // The history request starts at index 0. The exercise buttons later move this index
            // down or up by one.
            homeworkCourseHistoryIdReport(CourseManager.mCourseId, 0)
        } else {
            next()
        }
    }

    /**
     * The back popup is shown only when the status is exactly 1. The history case (2) and every
     * other value return false.
     */
    override fun isShowBackPopupWindow(): Boolean {
        return status == 1
    }

    // 仅用于显示成绩本身 并不触发操作
    fun showScoreAnimation(score : String?) {
        // A null or empty score leaves the badge untouched and starts no animation.
        val img_score_real = findViewById<ImageView>(R.id.iv_score_real)
        val height = DensityUtil.dp2px(this, 43f)
        if (!TextUtils.isEmpty(score)) {
            // Only S, A and B change the image. Any other non-empty tag keeps the current drawable
            // but still runs the drop animation.
            when (score) {
                "S" -> {
                    img_score_real.setImageResource(R.drawable.xizhi_topic_img_score_s)
                }
                "A" -> {
                    img_score_real.setImageResource(R.drawable.xizhi_topic_img_score_a)
                }
                "B" -> {
                    img_score_real.setImageResource(R.drawable.xizhi_topic_img_score_b)
                }
            }

            // The badge starts above its slot, overshoots, bounces back and settles at one height
            // down. For example, 43dp at a density of 2 gives 86px, so the keyframes are -86, 129,
            // 76 and 86.
            val animator = ObjectAnimator.ofFloat(
                img_score_real, "translationY",
                (-height).toFloat(), (height * 1.5).toFloat(), (height - 10).toFloat(), height.toFloat()
            )

            animator.repeatMode = ValueAnimator.RESTART
            animator.duration = 800
            animator.interpolator = AccelerateInterpolator()
            animator.start()
        }
    }

    /**
     * Returns one entry per stored history item, in order. The list is empty when no history has
     * been saved yet.
     */
    private fun getAllQuestionHistoryIds(): ArrayList<String> {
        val questionHistoryIds = ArrayList<String>()
        if (summaryHistoryBeans != null && summaryHistoryBeans!!.question_histories != null) {
            for (bean in summaryHistoryBeans!!.question_histories!!) {
                // A null item or a null id becomes an empty string, so list positions still line
                // up with question_histories.
                val id = if (bean?.question_history_id == null) "" else bean.question_history_id
                questionHistoryIds.add(id!!)
            }
        }
        return questionHistoryIds
    }

    /**
     * Switches the layout to the summary section, hiding the ideas and knowledge point blocks. It
     * writes the topic names into both LaTeX views before binding the full topic to the TopicView.
     */
    private fun showSummaryTopic(topic: TopicBean) {
        findViewById<LinearLayout>(R.id.layout_ideas).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.layout_knowledge_points).setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.layout_important).setVisibility(View.VISIBLE)
        val nameFlexibleTextView = findViewById<LaTeXView>(R.id.name_q_flexible_text)
        nameFlexibleTextView.setLatex(topic.names)

        val nameView = findViewById<LaTeXView>(R.id.summary_topic_title)
        nameView.setLatex(topic.names)
        val topicView = findViewById<TopicView>(R.id.knowledge_detail_view_summaries)
        topicView.bindData(topic)
    }

    /**
     * Created on first use and then reused for later dialogs.
     */
    private var knowledgePointPopupWindow: TopicPopupWindow? = null

    private fun showKnowledgePointDialog(data: TopicBean) {
        if (knowledgePointPopupWindow == null) {
            knowledgePointPopupWindow = TopicPopupWindow(this)
        }
        knowledgePointPopupWindow!!.showKnowledgePointDialog(data)
    }

    // 还有未播放的语料时不拉取下一步
    fun next() {
        // Returns early while the corpus view still has queued corpus. Without a guard, auto-play
        // and a button could each start a request.
        if (findViewById<XizhiCorpusButtonView>(R.id.course_summary_corpus_button_view).hasMoreCorpus()) {
            return
        }
        showLoading()
        val observer: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> =
            object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    showToast(errorData.msg)
                }

                override fun onNext(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    dismissLoading()
                    topicSummarisesCourseResultWrapper = resultData.data
                    val data: CourseQuestionTeachData = topicSummarisesCourseResultWrapper!!.data
                    // A reply without summary histories keeps the previous list instead of
                    // clearing it.
                    if (data.summary_question_histories != null) {
                        summaryHistoryBeans = data.summary_question_histories
                    }
                    resolveTeachData(data)
                }
            }
        CourseManager.teach(TYPE_NEXT, null).subscribe(observer)
    }

    /**
     * Used for the first load in history mode and by the previous/next exercise buttons, with a
     * caller-chosen index.
     */
    fun homeworkCourseHistoryIdReport(homeworkCourseHistoryId: String?, index: Int) {
        showLoading()
        val observer: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> =
            object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    showToast(errorData.msg)
                }

                override fun onNext(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    dismissLoading()
                    topicSummarisesCourseResultWrapper = resultData.data
                    val data: CourseQuestionTeachData = topicSummarisesCourseResultWrapper!!.data

                    // 保存组内信息
                    if (data.summary_question_histories != null) {
                        summaryHistoryBeans = data.summary_question_histories
                    }
                    resolveTeachData(data)
                    dismissLoading()
                }
            }
        // A null history id is sent as an empty string. The call runs on the IO scheduler and its
        // callbacks run on the main thread, where the views are updated.
        CourseHttpServiceManager.mCourseService.homeworkCourseHistoryIdReport(homeworkCourseHistoryId ?: "", index)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    private fun homeworkCourseHistoryIdReport() {
         resolveTeachData(topicSummarisesCourseResultWrapper!!.data)
    }

    /**
     * Replaces the buttons and corpus in the shared view. The callback installed here drives all
     * navigation after a reply.
     */
    private fun setCorpusButton(
        buttonBeanList: ArrayList<ButtonBean>,
        corpusList: ArrayList<CorpusBean>
    ) {
        findViewById<XizhiCorpusButtonView>(R.id.course_summary_corpus_button_view).setCorpusButtonData(
            buttonBeanList, corpusList,
            object : XizhiCorpusButtonView.CorpusButtonViewCallback {
                override fun onButtonClick(button: ButtonBean) {
                     val courseResultWrapper = topicSummarisesCourseResultWrapper
                     val tag = button?.tag
                     // Tags not listed below do nothing.
                     when(tag) {
                         "EXERCISE_1_56" -> {
                             // This tag steps back one record and the next tag steps forward one,
                             // both from the cached index. For example, index 3 requests 2 or 4
                             // for the same history id.
                             homeworkCourseHistoryIdReport(
                                 courseResultWrapper!!.homework_course_history_id,
                                 courseResultWrapper!!.index - 1
                             )
                         }
                         "EXERCISE_2_57" -> {
                             homeworkCourseHistoryIdReport(
                                 courseResultWrapper!!.homework_course_history_id,
                                 courseResultWrapper!!.index + 1
                             )
                         }
                         "EXERCISE_1", "EXERCISE_2", "EXERCISE_2_SUMMARY", "NEXT_35" -> {
                              // These tags continue the normal teaching flow. Like any next()
                              // call, they are ignored while corpus is still pending.
                              next()
                         }
                         "QUIT" -> {
                             finish()
                         }
                         "VIEW_REPORT" -> {
                             // Opens the report route with no extras, then closes this screen.
                             RouterManager.launchActivity("/mainlib/ZhaoShengActivity", null, null)
                             finish()
                         }
                         "QUIT_59" -> {
                             finish()
                         }
                     }
                }

                override fun onPlayCorpusPrepare() {

                }

                override fun onPlayPreCorpusCompleted(
                    isAutoPlay: Boolean?,
                    nextButtonBean: ButtonBean?
                ) {
                    // Advances on its own only when auto-play is on, a next button exists and all
                    // corpus has been played.
                    if (isAutoPlay == true && nextButtonBean != null) {
                        val buttonView =
                            findViewById<XizhiCorpusButtonView>(R.id.course_summary_corpus_button_view)
                        if (buttonView != null && !buttonView.hasMoreCorpus()) {
                            next()
                        }
                    }
                }
            })
    }

    // 显示总结：知识点、成绩、语料和按钮
    private fun resolveTeachData(data: CourseQuestionTeachData) {
        // A missing summary topic leaves the topic views as they were.
        data.summary_topic?.topic?.let { showSummaryTopic(it) }
        showScoreAnimation(data.score?.tag)
        // Missing button or corpus lists are passed as empty lists, so the view always receives
        // non-null data.
        setCorpusButton(data.buttons ?: ArrayList(), data.corpus ?: ArrayList())
    }

}
