/*
 * Drives a step-by-step question teaching screen for its view, a QuestionTeachFragment. Each
 * request (loadData, requestNext, submitQAAnswer) builds a CourseQuestionTeach and passes it to
 * courseQuestionTeach, which stamps the current activity, action and hash and sends it through
 * CourseManager.teach. A successful reply goes to dealResultData. That method stores the next
 * action, hash and stage for the following request, then sends each UI block named in UI_actions
 * to the view and chooses which right-hand menus to show. Requests are chained: each one sends the
 * nextAction and nextHash from the last reply, so a new request should wait for the previous
 * reply. The left analysis list, the pattern thoughts and the corpus cursor persist across
 * replies; the fold logic, the position lookups and getOperCopus work on them.
 */
package com.lantara.xizhi_course.business.questionteach

import android.text.TextUtils

import cc.ibooker.richtext.bean.RichBean

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BasePresenter
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.views.options.ProblemsLibOptionsInfoBean
import com.lantara.xizhi_common.views.options.ProblemsLibStemInfoBean
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.corpus.TopicCopusOperData
import com.lantara.xizhi_course.bean.pattern.PatternThoughtData
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.TopicLeftData
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeach
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeachEntity
import com.lantara.xizhi_course.bean.submitanswer.SubmitQaParams
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.constants.TYPE_NEXT
import com.lantara.xizhi_course.business.constants.TYPE_QA_SUBMIT
import com.lantara.xizhi_course.business.questionteach.view.RightMenuView
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable

class QuestionTeachFragmentPresenter : BasePresenter<QuestionTeachFragment>() {
    /**
     * Sent as current_activity on every teach request; courseQuestionTeach always overwrites the
     * caller's value with this one.
     */
    var currentActivityCode : String = "question_teach"
    /**
     * Both taken from the latest reply's action and hash and sent back with the next request; null
     * until the first reply arrives.
     */
    var nextAction : String? = null
    var nextHash : String? = null
    var currentStage : String? = null
    var uiActions : List<String>? = null
    /**
     * In the "normal" course type this comes from the reply; otherwise it comes from
     * CourseManager.mSingleQuestionTeachQuestionHistoryId.
     */
    var currentQuestionHistoryId : String? = null
    companion object {
        /**
         * Shared by every presenter instance, and reset from each reply's UI_actions. It is copied
         * into each TopicLeftData when that item is added, so items added by earlier replies keep
         * the value they got then.
         */
        var hasQA = false
    }

    // 课程-题目讲解
    var question : QuestionBean? = null//题目
    var problemsOptionsInfo : ProblemsLibOptionsInfoBean? = null
    var stemInfo : ProblemsLibStemInfoBean? = null
    var richBeans : ArrayList<RichBean>? = null
    /**
     * Replaced, not appended, each time a reply lists explanation_images.
     */
    var allPicsData = arrayListOf<ImageData>()

    /**
     * Grows across replies and is never cleared here; entries are unique by analysis id (see
     * getEndThoughtPosition).
     */
    var topicAnalysisList : ArrayList<TopicLeftData>? = null//题目分析列表

    /**
     * Thoughts from each pattern_thought block are appended, so the view always receives the full
     * accumulated list.
     */
    var patternThoughtData : PatternThoughtData? = null
    // QA 的位置
    var qAAnalysisPosition = 0
    var qaId : String? = null //type==0 post_option(postOption.id) type==1 QA(qa.id)
    /**
     * Sent in SubmitQaParams. Within one reply, post_option is handled after QA, so when both
     * appear the post_option id and type 0 are the ones kept.
     */
    var qaType : Int = 0
    var corpus : ArrayList<CorpusBean>? = null
    /**
     * Index of the next corpus item getOperCopus will return; reset to 0 whenever a reply brings a
     * new corpus.
     */
    var corpusPosition : Int = 0
    var cqQaHistoryData :QaHistoryData? = null

    // itemType 为 1 的项收起/展开到下一个 1 为止，为 2 的项收起/展开到下一个 1 或 2 为止
    fun executeTopicAnalysisCompressEvent(position: Int) {
        // Children take the tapped item's new state: folding a type-1 header sets isFold and
        // isHiddenView to true on each type 2 and 3 item below it. This also overwrites any
        // separate fold state those type-2 items had. For a type-2 header only isHiddenView of its
        // type-3 items changes. The position must be a valid index, or get throws.
        if (topicAnalysisList != null) {
            val cqtAnalysisBean = topicAnalysisList!!.get(position)
            val isFold = cqtAnalysisBean.isFold
            cqtAnalysisBean.isFold = !isFold
            val type = cqtAnalysisBean.cqtAnalysisBean.itemType
            // Stays at the last index when no boundary item is found, or when the tapped item is
            // neither type 1 nor 2. Example: types [1,2,3,3,1], tap 0, walk stops at 4, so
            // endPosition is 4 and 5 items from 0 are refreshed.
            var endPosition = topicAnalysisList!!.size - 1
            if (type == 1) {
                var index = position + 1
                while (index < topicAnalysisList!!.size) {
                    val cqtAnalysisBeanT = topicAnalysisList!!.get(index)
                    val typeT = cqtAnalysisBeanT.cqtAnalysisBean.itemType
                    if (typeT == 1) {
                        endPosition = index
                        break
                    }
                    if (typeT == 2 || typeT == 3) {
                        cqtAnalysisBeanT.isFold = !isFold
                    }
                    if (typeT == 2 || typeT == 3) {
                        cqtAnalysisBeanT.isHiddenView = !isFold
                    }
                    index++
                }
            } else if (type == 2) {
                var index = position + 1
                while (index < topicAnalysisList!!.size) {
                    val cqtAnalysisBeanT = topicAnalysisList!!.get(index)
                    val typeT = cqtAnalysisBeanT.cqtAnalysisBean.itemType
                    if (typeT == 1 || typeT == 2) {
                        endPosition = index
                        break
                    }
                    if (typeT == 3) {
                        cqtAnalysisBeanT.isHiddenView = !isFold
                    }
                    index++
                }
            }
            // The boundary item itself falls inside the refreshed range. When the tapped item is
            // the last one, endPosition equals position and nothing is refreshed, not even the
            // tapped item.
            if (endPosition != position) { //刷新
                if (null != mViewRef) {
                    val view = mViewRef.get()
                    if (null != view) {
                        view.updateAnalysisAdapterItems(position,endPosition - position + 1)
                    }
                }
            }
        }
    }

    fun setqAAnswerPosition(qAAnswerPosition: Int?) {
        // A null position resets to 0.
        this.qAAnalysisPosition = qAAnswerPosition ?: 0
    }
    fun setqAAnalysisPositionByQaId(id :String?) {
        // The id is stored as qaId even when no item matches. In that case qAAnalysisPosition
        // keeps its previous value.
        this.qaId = id
        if (topicAnalysisList != null && !TextUtils.isEmpty(id)) {
            var index = topicAnalysisList!!.size - 1
            while (index >= 0) { //逆向循环
                val item = topicAnalysisList!!.get(index)
                if (item.cqtAnalysisBean != null && item.cqtAnalysisBean.id == id) {
                    qAAnalysisPosition = index
                    break
                }
                index--
            }
        }
    }

    fun getqAAnalysisPosition(): Int {
        return qAAnalysisPosition
    }

    /**
     * An empty nodeId means the last item. With a null list it means 0, and with an empty list it
     * gives -1.
     */
    fun getAnalysisPositonByNodeId(nodeId : String) : Int {
        var position = 0
        if (!TextUtils.isEmpty(nodeId)) {
            position = getAnalysisPositionByNodeId(nodeId)
        }else{
            if (topicAnalysisList != null) {
                position = topicAnalysisList!!.size - 1
            }
        }
        return position
    }

    // 获取锚点
    fun getAnalysisPositionByNodeId(nodeId : String) : Int {
        // Returns the first matching index, or 0 on no match, so a miss looks the same as a match
        // at index 0. Requires topicAnalysisList to be non-null, since the !! below throws
        // otherwise.
        var nodePosition = 0
        val analysisCount: Int = topicAnalysisList!!.size
        for (i in 0 until analysisCount) {
            val item = topicAnalysisList!![i]
            if (nodeId == item.cqtAnalysisBean.id) {
                nodePosition = i
                break
            }
        }
        return nodePosition
    }


    fun loadData(){
        // Starts or resumes the flow as a TYPE_NEXT step with an empty entity. courseQuestionTeach
        // fills in the activity, action and hash.
        val courseQuestionTeach = CourseQuestionTeach()
        courseQuestionTeach.type = TYPE_NEXT
        courseQuestionTeach.hash = nextHash
        courseQuestionTeach.data = CourseQuestionTeachEntity()
        courseQuestionTeach(courseQuestionTeach)
    }

    /**
     * 提交QA答案
     */
    fun submitQAAnswer(requestType: String?,arrayOfQaAnswer : ArrayList<String>?) {
        // courseQuestionTeach stamps the same activity, action and hash again before sending.
        val courseQuestionTeach = CourseQuestionTeach()
        courseQuestionTeach.current_activity = currentActivityCode
        courseQuestionTeach.current_action = nextAction
        courseQuestionTeach.hash = nextHash
        courseQuestionTeach.type = TYPE_QA_SUBMIT
        // A null qaId is sent as "0", a null requestType as "", and null answers as an empty list.
        // qaType is whatever the last reply set.
        val idTemp = if (null != qaId) qaId else "0"
        courseQuestionTeach.data = SubmitQaParams(requestType ?: "", qaType, idTemp ?: "0", arrayOfQaAnswer ?: arrayListOf())
        courseQuestionTeach(courseQuestionTeach)
    }


    /**
     * The teach process's next step; it differs from loadData only in the fields that
     * courseQuestionTeach overwrites anyway.
     */
    fun requestNext() {
        // 请求教学过程 下一步
        val courseQuestionTeach = CourseQuestionTeach()
        courseQuestionTeach.current_activity = currentActivityCode
        courseQuestionTeach.current_action = nextAction
        courseQuestionTeach.type = TYPE_NEXT
        courseQuestionTeach.data = CourseQuestionTeachEntity()
        courseQuestionTeach(courseQuestionTeach)
    }

    fun dealResultData(courseResultData : ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
        // 赋值
        val data = courseResultData.data
        // State is stored before any view check, so it is updated even when the view is gone or
        // nothing is shown.
        this.currentQuestionHistoryId = if (CourseManager.mCourseType == "normal") data.current_question_history_id else CourseManager.mSingleQuestionTeachQuestionHistoryId
        this.currentStage = data.current_stage
        this.nextAction = data.action
        this.nextHash = data.hash
        this.uiActions = data.UI_actions
        // Updated before dealTopicAnalysisList runs, so left items added from this same reply get
        // the current flag.
        hasQA = uiActions?.contains("QA") ?: false
        val courseQuestionTeach = data.data
        // 赋值
        if (null != mViewRef) {
            val view = mViewRef.get()
            if (null != view) {
                // An empty or missing UI_actions shows nothing and skips the menu logic, but the
                // fields above are already updated.
                if (null == uiActions || uiActions!!.size <= 0) {
                    return
                }
                if (uiActions!!.contains("utils")) {
                    // Listing "utils" with a null utils block throws here.
                    view.updateUtilsView(courseQuestionTeach.utils!!)
                }
                if (uiActions!!.contains("corpus")) {
                    // A new corpus restarts at 0 and its first item is shown at once, which leaves
                    // corpusPosition at 1.
                    corpus = courseQuestionTeach.corpus
                    corpusPosition = 0
                    view.updateCorpusView(getOperCopus())
                }
                if (uiActions!!.contains("buttons")) {
                    view.setButtonsData(courseQuestionTeach.buttons)
                }
                if (uiActions!!.contains("question")){
                    question = courseQuestionTeach.question
                    setCQTQuestionBeanData(question)
                    view.setQuestionRtvData(this.richBeans)
                }
                if (uiActions!!.contains("analysis_simple_description")) {
                    // When both keys are listed, only the description is used and the steps are
                    // ignored.
                    dealTopicAnalysisList(courseQuestionTeach.analysis_simple_description)
                    view.setLeftAdapter(this.topicAnalysisList)
                }else if (uiActions!!.contains("analysis_simple_steps")) {
                    dealTopicAnalysisList(courseQuestionTeach.analysis_simple_steps)
                    view.setLeftAdapter(this.topicAnalysisList)
                }
                var existData = false //模式相关
                if (uiActions!!.contains("pattern_name")) {
                    val pattern_name = courseQuestionTeach.pattern_name
                    if (pattern_name != null) {
                        view.setPatternNameData(pattern_name)
                        existData = true
                    }
                }
                if (uiActions!!.contains("pattern_feature")) {
                    val pattern_feature = courseQuestionTeach.pattern_feature
                    if (pattern_feature != null) {
                        view.setPatternFeatureData(pattern_feature.features)
                        existData = true
                    }
                }
                if (uiActions!!.contains("pattern_thought")) {
                    val patternthought = courseQuestionTeach.pattern_thought
                    if (patternthought != null) {
                        // Thoughts are appended, not replaced. If pattern_thought is listed but
                        // null while earlier thoughts exist, those earlier thoughts are shown
                        // again and still count as pattern data.
                        if (this.patternThoughtData == null) {
                            this.patternThoughtData = PatternThoughtData()
                        }
                        if (this.patternThoughtData!!.thoughts == null) {
                            this.patternThoughtData!!.thoughts = arrayListOf()
                        }
                        patternthought.thoughts?.let { this.patternThoughtData!!.thoughts!!.addAll(it) }
                    }
                    if (this.patternThoughtData != null) {
                        view.setPatternThoughtData(this.patternThoughtData!!.thoughts)
                        existData = true
                    }
                }
                if (uiActions!!.contains("pattern_topic")) {
                    val cqtTopic = courseQuestionTeach.pattern_topic
                    if (cqtTopic != null ) {
                        view.setPatternTopicData(cqtTopic.topic_list)
                        existData = true
                    }
                }
                var existTopicData = false //知识背景相关
                if (uiActions!!.contains("topic_list")) {
                    // Listing "topic_list" with a null block throws here.
                    val cqtTopic = courseQuestionTeach.topic_list!!
                    if (cqtTopic.topic_list != null ) {
                        view.setTopicListData(cqtTopic.topic_list)
                        existTopicData = true
                    }
                }
                if (uiActions!!.contains("question_topic_list")) {
                    /**
                     * 与 TOPIC_LIST 数据转化一样
                     */
                    val cqtQuestionTopic = courseQuestionTeach.question_topic_list
                    // Uses the same setter as topic_list. If both are listed, this later call is
                    // the one applied last.
                    if (cqtQuestionTopic != null && cqtQuestionTopic.size > 0 ) {
                        view.setTopicListData(cqtQuestionTopic)
                        existTopicData = true
                    }
                }
                if (uiActions!!.contains("pattern_parallel_thought")) {
                    /**
                     * 并列模式: 与 模式相关
                     */
                    var parallelThought = courseQuestionTeach.pattern_parallel_thought
                    if (parallelThought != null ) {
                        var list = parallelThought.parallel_thoughts
                        // Only the first parallel thought is shown; a non-null block counts as
                        // pattern data even when its list is empty.
                        if (!list.isNullOrEmpty()) {
                            view.setPatternParallelThoughtData(list.get(0))
                        }
                        existData = true
                    }
                }
                if (uiActions!!.contains("review_thought")) {
                    /**
                     * 回顾思路: 与 模式相关
                     */
                    var reviewName = courseQuestionTeach.review_name
                    if (reviewName != null ) {
                        view.setReviewNameBean(reviewName)
                        existData = true
                    }
                }
                if (uiActions!!.contains("pattern_review_thought")) {
                    /**
                     * 回顾模式: 与 模式相关
                     */
                    var pattern_review_thought = courseQuestionTeach.pattern_review_thought
                    if (pattern_review_thought != null ) {
                        view.setReviewThoughtData(pattern_review_thought.thoughts)
                        existData = true
                    }
                }
                var existPics = false
                // Pictures only add a menu below; unlike pattern and topic data, they never choose
                // the active menu.
                if (uiActions!!.contains("explanation_images")) { //讲解图片
                    this.allPicsData.clear()
                    if (courseQuestionTeach.explanation_images != null) {
                        this.allPicsData.addAll(courseQuestionTeach.explanation_images!!)
                    }
                    allPicsData.apply {
                        if (size > 0) {
                            existPics = true
                        }
                    }

                }
                var existSimpleQa = false  //互动答疑
                if (uiActions!!.contains("QA")) { //QA
                    val qa =courseQuestionTeach.QA
                    if (null != qa) {
                        // qaType 1 marks a QA id for submitQAAnswer; a post_option later in this
                        // method overrides it.
                        this.qaId = qa.id
                        this.qaType = 1
                        view.setQABean(qa)
                        existSimpleQa = true
                    }
                }
                if (uiActions!!.contains("QA_hint")) { //QA_hint
                    val qAHintBean = courseQuestionTeach.QA_hint
                    if (null != qAHintBean) {
                        view.setQAHintBean(qAHintBean)
                        existSimpleQa = true
                    }
                }
                if (uiActions!!.contains("QA_topic")) { //QA_topic
                    val qATopic = courseQuestionTeach.QA_topic
                    if (null != qATopic && qATopic.size > 0) {
                        view.setQATopicData(qATopic)
                        existSimpleQa = true
                    }
                }
                if (uiActions!!.contains("QA_response")) { //QA_response
                    // Passed through even when null, and it always counts as QA content.
                    view.setQAResponseData(courseResultData.data.data.QA_response)
                    existSimpleQa = true
                }
                if (uiActions!!.contains("post_option")) { //post_option
                    // Listing "post_option" with a null block throws here.
                    val postOption = courseQuestionTeach.post_option!!
                    this.qaId = postOption.id
                    this.qaType = 0
                    view.setPostOptionBean(postOption)
                    existSimpleQa = true
                }
                if (uiActions!!.contains("thought_guide")) {
                    var thoughtGuideData = courseQuestionTeach.thought_guide
                    if (thoughtGuideData != null) {
                        view.setThoughtGuideData(thoughtGuideData)
                        existSimpleQa = true
                    }
                }
                if (uiActions!!.contains("thought_guide_basic")) {
                    var thoughtGuideData = courseQuestionTeach.thought_guide_basic
                    if (thoughtGuideData != null) {
                        // thought_guide and thought_guide_basic share one setter, so if both are
                        // listed the basic one is applied last.
                        view.setThoughtGuideData(thoughtGuideData)
                        existSimpleQa = true
                    }
                }
                if (uiActions!!.contains("thought_guide_topic")) {
                    var thoughtGuideTopicData = courseQuestionTeach.thought_guide_topic
                    if (thoughtGuideTopicData != null) {
                        view.setThoughtGuideTopicData(thoughtGuideTopicData)
                        existSimpleQa = true
                    }
                }
                if (uiActions!!.contains("image_block")) {
                    val imageBlock = courseQuestionTeach.image_block
                    if (imageBlock != null && imageBlock.size > 0) {
                        // An image block sets no flag, so it affects neither the QA view nor any
                        // menu.
                        view.setImageBlockList(imageBlock)
                    }
                }
                // Called on every reply that gets this far, so the QA view is hidden whenever no
                // QA-type block arrived. The menus below are only ever turned on here, never off.
                view.showQaView(existSimpleQa)

                if (existData) {
                    view.showPatternViewMenu(true)
                }

                if (existTopicData) {
                    view.showKnowledgeViewMenu(true)
                }

                //查看题目图片
                if (existPics) {
                    view.showPicViewMenu(true)
                }

                // QA content takes priority. Without it, the pattern menu is chosen over the topic
                // menu.
                if (!existSimpleQa) {
                    if (existData) {
                        view.activateMenu(RightMenuView.MenuType.PATTERN)
                    }else if (existTopicData) {
                        view.activateMenu(RightMenuView.MenuType.TOPIC)
                    }
                }

            }
        }
    }

    private fun setCQTQuestionBeanData(question: QuestionBean?) {
        // When the question or its stem is null, richBeans keeps its previous content. Otherwise
        // it is rebuilt: source "A" and stem text "B" give two beans, a coloured "（A）" followed by
        // "B".
        if (question?.stem != null) {
            val stem = question!!.stem
            if (null == richBeans) {
                richBeans = arrayListOf()
            }
            richBeans!!.clear()
            if (!TextUtils.isEmpty(question?.source)) {
                val richBean = RichBean()
                richBeans!!.add(richBean)
                richBean.type = 0
                richBean.text = "（" + question?.source + "）"
                richBean.color = "#2ABDB2"
            }
            stem?.text?.let {
                if (!TextUtils.isEmpty(it)) {
                    val richBean = RichBean()
                    richBeans!!.add(richBean)
                    richBean.type = 0
                    richBean.text = it
                }
            }
        }

        /**
         * [stemInfo]
         *   暂用默认值
         * [problemsOptionsInfo]
         *  暂用默认值
         */
        if (stemInfo == null) {
            stemInfo = ProblemsLibStemInfoBean(true)
        }
        if (problemsOptionsInfo == null) {
            problemsOptionsInfo = ProblemsLibOptionsInfoBean(-1, true, true)
        }
    }
    /**
     * 处理数据，左侧数据按 id 过滤重复项
     */
    @Synchronized private fun dealTopicAnalysisList(cqtAnalysisBeans: ArrayList<AnalysisBean>?) {
        // Null or empty input returns before the list is created, so topicAnalysisList can still
        // be null afterwards.
        if (null == cqtAnalysisBeans || cqtAnalysisBeans.size <= 0) {
            return
        }
        if (null == topicAnalysisList){
            topicAnalysisList = arrayListOf()
        }
        // Each bean is checked against the list in turn, so duplicates inside the same batch are
        // dropped too.
        for (i in cqtAnalysisBeans.indices) {
            getEndThoughtPosition(cqtAnalysisBeans,i)
        }
    }
    /**
     * 左侧列表中还没有相同 id 的数据时才加入
     */
    private fun getEndThoughtPosition(cqtAnalysisBeans: ArrayList<AnalysisBean>, i: Int) {
        val cqtAnalyisBean = cqtAnalysisBeans.get(i)
        // Linear scan by id; the first existing entry with the same id stops the add.
        for (topicLeftDataItem in topicAnalysisList!!) {
            if (topicLeftDataItem.cqtAnalysisBean.id == cqtAnalyisBean.id) {
                return
            }
        }
        val topicleft = TopicLeftData()
        // Snapshot of the shared hasQA flag at the moment the item is added.
        topicleft.setHasQA(hasQA)
        topicleft.cqtAnalysisBean = cqtAnalyisBean
        topicAnalysisList!!.add(topicleft)
    }

    private fun dismissLoading(errorData: ErrorData?) {
        // Does nothing when the view is detached. Otherwise it shows the error message, if any,
        // and then always closes the loading dialog.
        if (mViewRef?.get() != null) {
            if (null != errorData) {
                val msg = errorData.msg
                mViewRef.let {
                    it.get()?.showToast(msg)
                }
            }
            mViewRef.let {
                it.get()?.closeLoadingDialog()
            }
        }
    }
    private fun showLoading() {
        // The dialog is shown only while a view is attached.
        if (mViewRef?.get() != null) {
            mViewRef.let { it.get()?.showLoadingDialog() }
        }
    }

    /**
     * courseQuestionHistoriesQaById:
     * questionHistoryId: 传入历史教学流水号id
     * nodeId: 节点id
     */
    fun courseQuestionHistoriesQaById(questionHistoryId: String?, nodeId: String?) {
        // The disposable is added to mSubscription and the loading dialog is shown on subscribe.
        // Errors show a message and close the dialog.
        val courseObserver = object : BaseObserver<ResultData<QaHistoryData>>() {
            protected override fun onError(errorData: ErrorData) {
                dismissLoading(errorData)
            }
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mSubscription.add(d)
                showLoading()
            }
            override fun onNext(resultData: ResultData<QaHistoryData>) {
                // Null data replaces any earlier history with null and the view is not updated. In
                // both cases dismissLoading closes the dialog, a second time when data was
                // present.
                cqQaHistoryData = resultData.data
                if (null != cqQaHistoryData){
                    if (mViewRef?.get() != null) {
                        mViewRef?.let { it.get()?.closeLoadingDialog() }
                        mViewRef?.let { it.get()?.setCqQaHistoryData(cqQaHistoryData) }
                    }
                }
                dismissLoading(null)
            }
        }
        CourseHttpServiceManager.getInstance().courseQuestionHistoriesQaById(courseObserver, questionHistoryId, nodeId)
    }
    /**
     * 请求教学流程，带上当前 activity、hash 与 action
     */
    fun courseQuestionTeach(courseQuestionTeach: CourseQuestionTeach) {
        // These three fields always take the presenter's current values, replacing whatever the
        // caller set.
        courseQuestionTeach.current_activity = currentActivityCode
        courseQuestionTeach.hash = nextHash
        courseQuestionTeach.current_action = nextAction
        val courseObserver: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> =
            object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                protected override fun onError(errorData: ErrorData) {
                    dismissLoading(errorData)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    mSubscription.add(d)
                    showLoading()
                }

                // The view update runs before the loading dialog is closed.
                override fun onNext(courseResultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    dealResultData(courseResultData)
                    dismissLoading(null)
                }
            }
        // Only type and data are passed to CourseManager.teach.
        CourseManager.teach(courseQuestionTeach.type, courseQuestionTeach.data)
            .subscribe(courseObserver)
    }


    fun getOperCopus(): TopicCopusOperData {
        val topicCopusOperData = TopicCopusOperData()
        // Returns the item at corpusPosition and advances the cursor. Example with 2 items: calls
        // return item 0 (end false) and then item 1 (end true). A third call has no data, reports
        // position 2, and is marked as the end.
        if (null != corpus && corpus!!.size > 0) {
            if (corpusPosition >= 0 && corpusPosition < corpus!!.size) {
                topicCopusOperData.setData(corpus!![corpusPosition])
            }
            topicCopusOperData.setCurrentPosition(corpusPosition)
            corpusPosition++
            topicCopusOperData.setCurrentEnd(if (corpusPosition < corpus!!.size) false else true)
        } else {
            // A null or empty corpus is reported as the end, and the cursor does not move.
            topicCopusOperData.setCurrentEnd(true)
        }
        return topicCopusOperData
    }

    /**
     * 课程暂停
     */
    fun courseSuspend(status : Int) {
        // On error, a message is shown and the dialog is closed. On success, the dialog is closed,
        // a message is shown and the view's onActivityFinish is called.
        mViewRef?.get()?.showLoadingDialog()
        CourseManager.suspendCourse(status).subscribe(object : BaseObserver<ResultData<NullData>>(){
            override fun onError(errorData: ErrorData) {
                ToastUtils.showShort(errorData.msg)
                mViewRef?.get()?.closeLoadingDialog()
            }

            override fun onNext(t: ResultData<NullData>) {
                mViewRef?.get()?.closeLoadingDialog()
                mViewRef?.get()?.showToast("课堂结束")
                mViewRef?.get()?.onActivityFinish()
            }
        })
    }


}
