/*
 * Shows the analysis of one question. On create it requests the next teach step from
 * CourseManager, and the result fills three areas: the toolbar gets the question, the corpus
 * button view gets buttons and corpus, and the RecyclerView gets a header row plus one row per
 * analysis feature. Before each corpus plays, getPlayAdapterAnim hands out the next row and
 * playTopicAnalysisAdapterAnim animates and scrolls to it, then paints that feature's highlight
 * ranges on the question text. Once no corpus is left, a click or an auto-played completion goes
 * through nextActivity. Time between onStart and onStop is reported as learning duration.
 */
package com.lantara.xizhi_course.business.questionanalysis

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.ibooker.richtext.bean.RichBean

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.views.options.ProblemsLibStemInfoBean
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.analysis.AnalysisFeatureBean
import com.lantara.xizhi_course.bean.analysis.TopicAnalysisAdapterAnimData
import com.lantara.xizhi_course.bean.analysis.TopicAnalysisData
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.view.CourseToolbar
import com.lantara.xizhi_course.view.CourseToolbarData
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable
import com.lantara.xizhi_course.business.constants.TYPE_NEXT

/**
 * 题目解析页面
 */
class QuestionAnalysisActivity: CourseBaseActivity(){

    /**
     * Rows for the adapter: index 0 is a header of type 1, then one type 2 row per analysis
     * feature. The same list object is cleared and refilled on each rebuild.
     */
    private var topicAnalysisList: ArrayList<TopicAnalysisData>? = null

    /**
     * Question from the latest teach result; its source decides whether highlights are drawn. A
     * result without a question leaves the previous one in place.
     */
    private var questionBean: QuestionBean? = null

    /**
     * Index of the next row that getPlayAdapterAnim hands out.
     */
    private var currentPosition = 0

    private var richBeans: ArrayList<RichBean>? = null

    private var stemInfo: ProblemsLibStemInfoBean? = null

    //题目所有文字内容
    private var questionLayout:Layout? = null

    /**
     * Set in initView; moveToPosition dereferences it with !!, so initView must run before any
     * scrolling.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Created on the first non-empty row list; later lists are passed to reflashData instead of
     * making a new adapter.
     */
    private var questionAnalysisAdapter: QuestionAnalysisAdapter? = null

    /**
     * Wall-clock milliseconds at the last onStart, subtracted in onStop.
     */
    var mStartTime: Long = 0

    /**
     * initView runs before loadData so that the toolbar, corpus view and layout manager exist when
     * the asynchronous result arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_topic_activity_topic_analysis)
        initView()
        loadData()
    }

    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Integer division truncates to whole seconds, e.g. 2999 ms is reported as 2.
        CourseManager.report_learn_duration(((System.currentTimeMillis() - mStartTime) / 1000).toInt())
    }

    private fun initView(){
        val xizhiCorpusButtonView = findViewById<XizhiCorpusButtonView>(R.id.question_analysis_corpus_button_view)
        xizhiCorpusButtonView?.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_TYPE_DO_QUESTION)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_topic_analysis)
        recyclerView.layoutManager = linearLayoutManager
        // Pause and give-up both leave through finishSelfAndTeachActivity; pattern click does
        // nothing here.
        findViewById<CourseToolbar>(R.id.course_toolbar).setListener(object : CourseToolbar.Listener{
            override fun onPauseCourse() {
                finishSelfAndTeachActivity()
            }

            override fun onGiveUpCourse() {
                finishSelfAndTeachActivity()
            }

            override fun onPatternClick() {
            }
        })
        findViewById<CourseToolbar>(R.id.course_toolbar).toggleMenuView(false)
    }


    /**
     * The spinner is shown on subscribe and dismissed on either outcome. Errors only show a toast,
     * leaving the screen as it was.
     */
    fun loadData(){
        val baseObserver: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> = object :
            BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                showLoading()
            }

            override fun onError(err: ErrorData) {
                dismissLoading()
                ToastUtils.showShort(err.msg)
            }

            override fun onNext(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                dismissLoading()
                formatTeachResultData4QuestionAnalysis(resultData)
            }
        }
        // Each successful response is routed to formatTeachResultData4QuestionAnalysis, which may
        // be called again later for follow-up steps.
        CourseManager.teach(TYPE_NEXT, null).subscribe(baseObserver)
    }

    /**
     * 获取数据之后，格式化布局数据：题目语录、语录播放状态、播放控制、题目、题目解析
     */
    private fun formatTeachResultData4QuestionAnalysis(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>){
        // Reads the inner wrapper without a null check, so a response without data fails here.
        val courseResultWrapper = resultData.data.data
        courseResultWrapper.question?.apply {
            questionBean = this
            //更新 题目内容
            val courseToolbar = findViewById<CourseToolbar>(R.id.course_toolbar)
            courseToolbar.setQuestionData(this)
        }
        val xizhiCorpusButtonView = findViewById<XizhiCorpusButtonView>(R.id.question_analysis_corpus_button_view)
        val corpusButtonViewCallback = object : XizhiCorpusButtonView.CorpusButtonViewCallback{
            override fun onButtonClick(button: ButtonBean) {
                // Each click plays one more corpus while any remain; only when none are left does
                // the click advance to the next activity.
                if (findViewById<XizhiCorpusButtonView>(R.id.question_analysis_corpus_button_view).hasMoreCorpus()){//还有语录要播放
                    findViewById<XizhiCorpusButtonView>(R.id.question_analysis_corpus_button_view).playNextCorpus()
                }else{//没有语录需要播放
                    //切换Activity
                    button?.apply {
                        nextActivity(this)
                    }
                }
            }

            // Called before each corpus plays, so every play advances the highlighted row by one.
            override fun onPlayCorpusPrepare() {
                playTopicAnalysisAdapterAnim(getPlayAdapterAnim())
            }

            // Advances on its own only when the finished corpus was auto-played, a next button
            // exists and the view reports no corpus left; a missing view gives null, which is not
            // equal to false, so nothing happens.
            override fun onPlayPreCorpusCompleted(isAutoPlay: Boolean?, nextButtonBean: ButtonBean?) {
                if (isAutoPlay == true && nextButtonBean != null) {
                    val corpusButtonView =
                        findViewById<XizhiCorpusButtonView>(R.id.question_analysis_corpus_button_view)
                    if (corpusButtonView?.hasMoreCorpus() == false) {
                        //自动执行下一步
                        nextActivity(nextButtonBean)
                    }
                }
            }
        }

        xizhiCorpusButtonView.setCorpusButtonData(courseResultWrapper.buttons, courseResultWrapper.corpus, corpusButtonViewCallback)

        courseResultWrapper.utils?.apply {
            updateUtilsView(this)
        }
        // When analysis_feature is non-null but empty, the rows are left untouched and the current
        // list (possibly null) is passed on; setQuestionAnalysisAdapter ignores null or empty
        // lists.
        if (courseResultWrapper.analysis_feature != null){
            val analysisFeatureBeans = courseResultWrapper.analysis_feature
            if (analysisFeatureBeans?.isNotEmpty() == true){
                if (topicAnalysisList == null){
                    topicAnalysisList = ArrayList()
                }
                topicAnalysisList?.clear()
                // Restarting at 0 makes the next corpus play begin again at the header row.
                currentPosition = 0
                //列表头部
                val topicAnalysisData = TopicAnalysisData()
                topicAnalysisData.type = 1
                topicAnalysisList?.add(topicAnalysisData)
                //每条解析一项
                for (analysisFeatureBean in analysisFeatureBeans){
                    val topic = TopicAnalysisData()
                    topic.type = 2
                    topic.cqtAnalysisFeatureBean = analysisFeatureBean
                    topicAnalysisList?.add(topic)
                }
            }
            setQuestionAnalysisAdapter(topicAnalysisList)
        }
    }

    /**
     * Picks a scroll by where n lies. At or above the first visible row it jumps with
     * scrollToPosition; inside the visible range it scrolls by that child's top so the row reaches
     * the top edge; below it smooth-scrolls. Example: rows 2 to 6 visible and n = 4: child index 2
     * has top 300, so the list scrolls by 300.
     */
    private fun moveToPosition(n: Int) {
        val firstItem = linearLayoutManager!!.findFirstVisibleItemPosition()
        val lastItem = linearLayoutManager!!.findLastVisibleItemPosition()
        if (n <= firstItem) {
            findViewById<RecyclerView>(R.id.rv_topic_analysis).scrollToPosition(n)
        } else if (n <= lastItem) {
            val top: Int = findViewById<RecyclerView>(R.id.rv_topic_analysis).getChildAt(n - firstItem).top
            findViewById<RecyclerView>(R.id.rv_topic_analysis).scrollBy(0, top)
        } else {
            findViewById<RecyclerView>(R.id.rv_topic_analysis).smoothScrollToPosition(n)
        }
    }

    /**
     * Null or empty lists are ignored, keeping whatever the RecyclerView already shows.
     */
    private fun setQuestionAnalysisAdapter(list: ArrayList<TopicAnalysisData>?) {
        if (list?.isNotEmpty() == true) {
            if (questionAnalysisAdapter == null) {
                questionAnalysisAdapter = QuestionAnalysisAdapter(this, list)
                findViewById<RecyclerView>(R.id.rv_topic_analysis).adapter = questionAnalysisAdapter
            } else if (questionAnalysisAdapter != null) {
                questionAnalysisAdapter?.reflashData(list)
            }
        }
    }

    /**
     * A null position counts as 0. Rows 0 and 1 only animate; from row 2 on, the list also
     * scrolls. The highlight step runs even without an adapter, but positions outside the row list
     * return before it.
     */
    fun playTopicAnalysisAdapterAnim(adapterAnimData: TopicAnalysisAdapterAnimData){
        val currentPosition = adapterAnimData.currentPosition
        if (questionAnalysisAdapter != null && currentPosition ?: 0 < questionAnalysisAdapter?.itemCount ?: 0){
            //播放列表动画
            questionAnalysisAdapter?.updateItemAnim(currentPosition ?: 0)
            //滚动位置
            if ((currentPosition?:0) > 1){
                moveToPosition((currentPosition ?: 0))
            }
        }
        //更新题干高亮
        val list = topicAnalysisList
        if (list?.isNotEmpty() == true){
            if ((currentPosition ?: 0) < 0 || (currentPosition ?: 0) >= list.size){
                return
            }
            val topicAnalysisData = list[currentPosition ?: 0]
            val analysisFeatureBean = topicAnalysisData.cqtAnalysisFeatureBean
            setQuestionRtvHighlights(analysisFeatureBean)
        }
    }

    /**
     * For course type "HU_DONG_KE" the button is not sent. Another teach step is fetched, and a
     * 200 response either finishes this activity when shouldFinishActivity is true or redraws this
     * screen with the new data. Other codes are ignored. For other course types the button goes to
     * CourseManager.nextActivity, and its response only dismisses the spinner.
     */
    private fun nextActivity(button: ButtonBean) {
        if (CourseManager.mCourseType == "HU_DONG_KE") {//互动课
            val baseObserver: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> = object :
                BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    showLoading()
                }

                override fun onError(err: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(err.msg)
                }

                override fun onNext(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    dismissLoading()
                    if (resultData.code == 200) {
                        val shouldFinish = resultData.data.shouldFinishActivity
                        if (shouldFinish == true) {
                            finish()
                        } else {
                            formatTeachResultData4QuestionAnalysis(resultData)
                        }
                    }
                }
            }
            CourseManager.teach(TYPE_NEXT, null).subscribe(baseObserver)
        } else {
            CourseManager.nextActivity(true,this, button)
                .subscribe(object : BaseObserver<ResultData<CourseTeachActivityBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                        showLoading()
                    }

                    override fun onError(err: ErrorData) {
                        ToastUtils.showShort(err.msg)
                        dismissLoading()
                    }

                    override fun onNext(courseTeachActivityBeanResultData: ResultData<CourseTeachActivityBean>) {
                        dismissLoading()
                    }
                })
        }
    }

    /**
     * Passes the toolbar data straight to the toolbar's bindData.
     */
    private fun updateUtilsView(toolbarData: CourseToolbarData){
        findViewById<CourseToolbar>(R.id.course_toolbar).bindData(toolbarData)
    }

    //更新题干解析进度
    private fun setQuestionRtvHighlights(bean: AnalysisFeatureBean?) {
        // Works only when the feature has highlights and the question has no source. Each
        // decoration whose range has exactly two offsets colours that span: one colour for type 0
        // features, another for all other types.
        if (bean?.highlights?.isNotEmpty() == true){
            val source = questionBean!!.source
            //题目没有来源时才标记高亮
            if (TextUtils.isEmpty(source)) {
                if (bean.highlights?.isNullOrEmpty() == false) {
                    for (decoration in bean.highlights!!) {
                        val rang = decoration?.range
                        if (rang?.size == 2) {
                            if (bean.type == 0) {
                                findViewById<CourseToolbar>(R.id.course_toolbar)?.getQuestionTv()?.setBackground(Color.parseColor("#B2E5E0"),
                                    decoration.range?.get(0)?: 0, decoration.range?.get(1)?: 0)
                            } else {
                                findViewById<CourseToolbar>(R.id.course_toolbar)?.getQuestionTv()?.setBackground(
                                        Color.parseColor("#FFE097"),
                                        decoration.range?.get(0) ?: 0, decoration.range?.get(1) ?: 0)
                            }
                        }
                        val yLocation = getQuestionRtvYAxisBottom(decoration?.range?.get(0))
                        if (yLocation.size >= 2 && yLocation[0] >= 2) {
                            if (yLocation[1] > 0) {
                                findViewById<CourseToolbar>(R.id.course_toolbar)!!.getQuestionTv()!!.scrollTo(0, yLocation[1]);
                            } else {
                                findViewById<CourseToolbar>(R.id.course_toolbar)!!.getQuestionTv()!!.scrollTo(0, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    //获取当前字符所在行及该行Bottom的Y坐标
    private fun getQuestionRtvYAxisBottom(offset: Int?): IntArray {
        // Returns [line index, line bottom y]. A null offset counts as 0. The layout is looked up
        // once and cached, and lookup is retried while it is still null. Without a layout the Rect
        // stays empty, giving [0, 0].
        val bottom: Int?
        if (questionLayout == null) {
            questionLayout = findViewById<CourseToolbar>(R.id.course_toolbar)?.getQuestionTv()?.layout
        }
        val rect = Rect();
        val line = questionLayout?.getLineForOffset(offset?:0)
        questionLayout?.getLineBounds(line ?: 0, rect)
        bottom = rect.bottom;
        return intArrayOf(line ?: 0, bottom)
    }

    /**
     * Hands out list positions in order, one per corpus play, starting at 0, which is the header
     * row. Example: with 4 rows, the calls return 0,1,2,3 and the fourth sets currentEnd to true.
     * The counter is reset to 0 whenever a new teach result rebuilds the list.
     */
    fun getPlayAdapterAnim(): TopicAnalysisAdapterAnimData {
        // When there are no rows yet, no position is set, the counter does not move, and the
        // result is marked as the end.
        val adapterAnimData = TopicAnalysisAdapterAnimData()
        if (topicAnalysisList != null){
            adapterAnimData.currentPosition = currentPosition
            currentPosition++
            adapterAnimData.isCurrentEnd = currentPosition >= topicAnalysisList!!.size
        }else{
            adapterAnimData.isCurrentEnd = true
        }
        return adapterAnimData
    }
}
