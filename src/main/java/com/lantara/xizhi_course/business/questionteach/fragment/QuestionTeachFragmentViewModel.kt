/*
 * Drives a question-teaching screen. Each server response, whether from a teach request or a
 * history fetch, is turned into LiveData for the fragment: toolbar, buttons, corpus, score,
 * question, a sorted thought (step) list and an analysis list aligned to it. Every response goes
 * through resolveCourseResultWrapperData and then resolveTeachData, whose resolvers run in a fixed
 * order. Most of them key on mCurThoughtId and on the thought list that earlier resolvers have
 * just merged. Scrolling is requested by posting EventBus events carrying positions computed from
 * the current lists. All submissions go through teach, whose optional callback updates local
 * completion state before the response is resolved.
 */
package com.lantara.xizhi_course.business.questionteach.fragment

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.AsyncCallback
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.media.bean.SpeakLocakVoiceType
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.qa.QaWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.PatternBlackBoard
import com.lantara.xizhi_course.bean.questionteach.PatternData
import com.lantara.xizhi_course.bean.questionteach.WrongReason
import com.lantara.xizhi_course.bean.questionteach.WrongReasonParams
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaAnswer
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaResult
import com.lantara.xizhi_course.bean.questionteach.bean.SubmitAnalysisBlankQuestionAnswerParams
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeachSubmitEntity
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lantara.xizhi_course.bean.submitanswer.SubmitParallelThoughtParams
import com.lantara.xizhi_course.bean.submitanswer.SubmitQaParams
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.constants.TYPE_BLANK_QA_SUBMIT
import com.lantara.xizhi_course.business.constants.TYPE_NEXT
import com.lantara.xizhi_course.business.constants.TYPE_QA_SUBMIT
import com.lantara.xizhi_course.business.questionteach.fragment.event.AnalysisListScrollEvent
import com.lantara.xizhi_course.business.questionteach.fragment.event.ThoughtListScrollEvent
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemBean
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemStatus
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemType
import com.lantara.xizhi_course.business.questionteach.view.thought.ThoughtItemBean
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_course.view.CourseToolbarData
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * State is shared between the resolvers and the public submit methods, so calls are expected on
 * the main thread: every update goes through LiveData.value, which may only be set there.
 */
class QuestionTeachFragmentViewModel: ViewModel() {

    /**
     * Non-null view of the current thought id, giving "" when no target thought has arrived yet.
     * It is used as the key of the completion maps and for thought lookups.
     */
    val curThoughtId: String
        get() = mCurThoughtId ?: ""

    /**
     * Reads the action held by CourseManager, not the action of the last response, which is
     * published separately through mActionLiveData.
     */
    val curAction: String?
        get() = CourseManager.mAction

    /**
     * Set by loadCourseHistoryData, then replaced by each response's current_question_history_id
     * when that is present. setWrongReason force-unwraps it, so it must be set before that call.
     */
    var mCurQuestionHistoryId: String? = null

    /**
     * Written only by updateCurThought, which runs when a response carries teach_target_thought.
     * Until then it is null and per-thought lookups find nothing.
     */
    private var mCurThoughtId: String? = null

    /**
     * Taken from the id of each resolved response wrapper.
     */
    var mCourseId: String? = null

    /**
     * The latest response wrapper; teach reads current_activity, hash and action from it when
     * building request parameters.
     */
    private var mCourseResultWrapper: CourseResultWrapper<CourseQuestionTeachData>? = null

    /**
     * Splits a response's analysis list into thought items and analysis items, relative to the
     * current thought id.
     */
    private val analysisDataClassifier = AnalysisDataClassifier()

    /**
     * Lists held in these LiveData are often changed in place and then re-assigned to themselves,
     * so observers are notified of the change.
     */
    val mToolbarLiveData = MutableLiveData<CourseToolbarData>()
    val mScoreLiveData = MutableLiveData<Int>()
    val mThoughtLiveData = MutableLiveData<ArrayList<ThoughtItemBean>>()
    val mAnalysisLiveData = MutableLiveData<ArrayList<AnalysisItemBean>>()
    val mCorpusLiveData = MutableLiveData<ArrayList<CorpusBean>>()
    val mButtonLiveData = MutableLiveData<ArrayList<ButtonBean>>()
    val mShowLoadingLiveData = MutableLiveData<Boolean>()
    val mToastLiveData = MutableLiveData<String>()
    val mPatternLiveData = MutableLiveData<PatternData>()
    val mQuestionBean = MutableLiveData<QuestionBean>()
    val mActionLiveData = MutableLiveData<String>()

    // 提问/规划的类型 post_option:并行思路; QA: 提问规划
    private var mQaType: Int = 0
    // id（post_option的id 或者QA的id）
    private var mQaId: String = ""

    /**
     * Set by onThoughtClick for an out-of-sequence level-1 thought, and cleared when
     * submitParallelThought succeeds.
     */
    var mParallelThoughtId: String? = null

    /**
     * Re-assigned on every response, falling back to PatternBlackBoard(false) when the response
     * has none.
     */
    var mPatternBlackBoardLiveData = MutableLiveData<PatternBlackBoard>()

    // 用户 已经讲解或 点播过的思路
    var mTaughtThoughtList = HashSet<String?>()

    // 是否已经回答提问
    var mIsQaFinishedMap = HashMap<String, Boolean>()
    // 是否已经回答易错点考察
    var mIsBlankQaFinishedMap = HashMap<String, Boolean>()
    // 易错点考察的答案
    var mAnalysisBlankQaAnswers: ArrayList<AnalysisBlankQaAnswer>? = null

    // 提问的用户答案
    var mQaAnswers: ArrayList<String>? = null

    /**
     * Starts teaching by requesting the next step; no question history id is set on this path.
     */
    fun loadCourseTeachData(){
        next()
    }

    /**
     * Fetches the course summary for a past question and resolves it exactly like a teach
     * response. Loading is shown before the request starts, and both the success and error paths
     * dismiss it.
     */
    fun loadCourseHistoryData(questionHistoryId: String){
        this.mCurQuestionHistoryId = questionHistoryId
        showLoading()
        val observer = object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>(){
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(errorData: ErrorData) {
                showToast(errorData.msg)
                dismissLoading()
            }

            override fun onNext(courseResultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                dismissLoading()
                resolveCourseResultWrapperData(courseResultData.data)
            }
        }
        // The course type sent to the server depends only on CourseManager.isDantijiangjie.
        val type = if (CourseManager.isDantijiangjie) {
            "question_course"
        } else{
            "homework_course"
        }
        // Work runs on the IO scheduler and results are observed on the main thread, as the
        // LiveData updates in resolveCourseResultWrapperData need.
        CourseHttpServiceManager.mCourseService.getCourseSummaryByQuestionId(questionHistoryId,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Stores the wrapper first, so the next teach call builds its parameters from this response.
     */
    private fun resolveCourseResultWrapperData(courseResultWrapper: CourseResultWrapper<CourseQuestionTeachData>){
        this.mCourseResultWrapper = courseResultWrapper
        courseResultWrapper.current_question_history_id?.let {
            this.mCurQuestionHistoryId = it
        }
        this.mCourseId = courseResultWrapper.id
        resolveTeachData(courseResultWrapper.data)
        // Published last, after all teach data has been resolved, so action observers see the
        // lists already updated.
        mActionLiveData.value = courseResultWrapper.action
    }

    /**
     * Order matters here. resolveTargetThought runs last, so QA, thought_error and blank-QA
     * results in this same response attach to the thought that was current before it.
     * resolveCourseSummaryData runs a full nested resolveTeachData, including its own target
     * thought, before the outer target thought is applied.
     */
    private fun resolveTeachData(data: CourseQuestionTeachData) {
        // 按钮
        data.buttons?.let { buttons ->
            resolveButtonData(buttons, data.corpus)
        }
        // 语料
        data.corpus?.let {
            mCorpusLiveData.value = it
        }
        // 工具栏
        data.utils?.let {
            mToolbarLiveData.value = it
        }
        data.question?.let {
            mQuestionBean.value = it
        }
        data.blank_qa_result?.let {
            // Runs before resolveThoughtAndAnalysisData, so it marks an analysis item that came
            // from an earlier response.
            showAnalysisBlankQaResult(it)
        }
        mPatternBlackBoardLiveData.value = data.pattern_blackboard ?: PatternBlackBoard(false)
        // 更新分数
        data.question_course_record?.let {
            mScoreLiveData.value = it.question_course_score
        }
        // 讲完思路id，滚动到具体的步骤
        data.corpus_thought_id?.let {
            // Starts the corpus scroll sequence and scrolls at once to the first listed thought.
            resolveCorpusThoughtIdData(it)
        }
        resolveThoughtAndAnalysisData(data)
        resolvePatternData(data)
        resolveQaAndThoughtGuideData(data)
        resolveParallelThought(data)
        resolveCourseSummaryData(data)
        resolveTargetThought(data)
    }

    // 有多段语料时，结束讲解按钮显示为“下一步”
    private fun resolveButtonData(buttons: ArrayList<ButtonBean>, corpus: ArrayList<CorpusBean>?) {
        // Only the first button tagged FINISH_TEACH is relabelled, and the response's button
        // object is changed in place.
        val finishButton = buttons.firstOrNull { it.tag == "FINISH_TEACH" }
        if (finishButton != null && corpus != null && corpus.size > 1) {
            finishButton.text = "\u4e0b\u4e00\u6b65"
        }
        mButtonLiveData.value = buttons
    }

    /**
     * 解析模型选中的讲解思路Id
     */
    private fun resolveTargetThought(data: CourseQuestionTeachData) {
        // Moves the current thought only when the response names a target; otherwise the previous
        // current thought stays.
        val targetThought = data.teach_target_thought
        targetThought?.let {
            this.updateCurThought(it.thought_id)
        }
    }

    /**
     * Moves the current-teaching mark. Any thought with teach_status 1 is demoted to 2, then the
     * target gets 1. Demotion is checked before promotion, so re-targeting the same thought keeps
     * it at 1. Example: statuses [2,1,0] with the third as target become [2,2,1].
     */
    private fun updateCurThought(thoughtId: String){
        this.mCurThoughtId = thoughtId
        mThoughtLiveData.value?.forEach {
            val analysisData = it.analysisData
            if (analysisData.teach_status == 1) {
                analysisData.teach_status = 2
            }
            if (analysisData.id == thoughtId) {
                analysisData.teach_status = 1
            }
        }
        // 更新当前讲解思路的状态
        mAnalysisLiveData.value?.forEach {
            it.isTeaching = it.thoughtId == thoughtId
        }
        // Re-assigns the same list so observers see the in-place status changes.
        mThoughtLiveData.value = mThoughtLiveData.value
        this.updateAnalysisLiveData(this.mAnalysisLiveData.value)
        scrollThoughtAndAnalysisToPositionByThoughtId(thoughtId)
    }

    private fun updateAnalysisLiveData(data: ArrayList<AnalysisItemBean>?) {
        mAnalysisLiveData.value = data
    }

    /**
     * Scrolls both lists to the same thought; showItemBottom is forwarded only to the analysis
     * scroll event.
     */
    private fun scrollThoughtAndAnalysisToPositionByThoughtId(thoughtId: String, showItemBottom: Boolean = false) {
        this.scrollThoughtListToPositionByThoughtId(thoughtId)
        this.scrollAnalysisToPositionByThoughtId(thoughtId, showItemBottom)
    }

    /**
     * Falls back to position 0 when the id is not in the thought list. It moves the arrow
     * indicator before posting the scroll event.
     */
    fun scrollThoughtListToPositionByThoughtId(thoughtId: String) {
        val thoughtItemPosition = this.getThoughtItemPositionByThoughtId(thoughtId)
        this.showThoughtArrowAt(thoughtItemPosition)
        this.postEvent(
            ThoughtListScrollEvent(
                thoughtItemPosition
            )
        )
    }

    /**
     * The position comes from getAnalysisItemPositionByThoughtId, so a thought with no analysis
     * item may scroll to the next thought's item, or to 0.
     */
    fun scrollAnalysisToPositionByThoughtId(thoughtId: String, showItemBottom: Boolean = false) {
        val analysisItemPosition = this.getAnalysisItemPositionByThoughtId(thoughtId)
        val event = AnalysisListScrollEvent(analysisItemPosition, showItemBottom = showItemBottom)
        EventBus.getDefault().post(event)
    }

    /**
     * Summary data is a nested CourseQuestionTeachData and goes through the whole resolveTeachData
     * pipeline again.
     */
    private fun resolveCourseSummaryData(data: CourseQuestionTeachData?) {
        data?.question_course_summary?.let {
            this.resolveTeachData(it)
        }
    }

    /**
     * Type 0 with the post_option id replaces whatever QA id resolveQaAndThoughtGuideData set
     * earlier in this same response.
     */
    private fun resolveParallelThought(data: CourseQuestionTeachData) {
        if (null != data.post_option) {
            mQaType = 0
            mQaId = data.post_option?.id ?: ""
        }
    }

    /**
     * Reuses the QaWrapper of the current thought's analysis item when one exists, so QA fields
     * build up across responses. needToUpdate becomes showItemBottom, so only hint, topic, method
     * or response data scrolls to the item's bottom. QA and thought-guide fields alone do not.
     */
    private fun resolveQaAndThoughtGuideData(data: CourseQuestionTeachData) {
        var needToUpdate = false
        val analysisItem = this.getAnalysisItemByThoughtId(this.mCurThoughtId)
        val qaWrapper = analysisItem?.qaWrapper ?: QaWrapper()
        if (null != data.QA) {
            qaWrapper.QA = data.QA!!
            // mQaType and mQaId record which question submitQaAnswer will answer. A post_option in
            // the same response overrides them, since resolveParallelThought runs after this.
            mQaType = 1
            mQaId = data.QA?.id ?: ""
        }
        if (null != data.QA_hint) {
            needToUpdate = true
            qaWrapper.QA_hint = data.QA_hint!!
        }
        if (null != data.QA_topic) {
            needToUpdate = true
            qaWrapper.QA_topic = data.QA_topic!!
        }
        if (null != data.QA_method) {
            needToUpdate = true
            qaWrapper.QA_method = data.QA_method!!
        }
        if (null != data.QA_response) {
            needToUpdate = true
            qaWrapper.QA_response = data.QA_response!!
            // The answer result is stored on the current thought and also voiced. With no current
            // thought, curThoughtId is "" and no thought matches.
            val isAllRight = data.QA_response!!.isAllRight()
            // 更新 提问回答的结果
            this.getThoughtById(this.curThoughtId)?.analysisData?.setQaResult(isAllRight)
            mThoughtLiveData.value = mThoughtLiveData.value
            // 播放答题结果语音
            this.playCheckAnswerVoice(isAllRight)
        }
        if (null != data.thought_guide) {
            qaWrapper.thought_guide = data.thought_guide!!
            this.updateThoughtItemThoughtGuide()
        }
        if (null != data.thought_guide_basic) {
            qaWrapper.thought_guide_basic = data.thought_guide_basic!!
            this.updateThoughtItemThoughtGuide()
        }
        if (null != data.thought_guide_topic){
            qaWrapper.thought_guide_topic = data.thought_guide_topic!!
            this.updateThoughtItemThoughtGuide()
        }
        // The QA item is keyed by the current thought id, so addOrUpdateAnalysisList replaces that
        // thought's existing analysis item. The new item carries only the fields set here.
        if (!qaWrapper.isEmpty()) {
            val item = AnalysisItemBean(type = AnalysisItemType.QA,
                status = AnalysisItemStatus.UNLOCKED, thoughtId = curThoughtId)
            item.qaWrapper = qaWrapper
            item.thoughtItemBean = this.getThoughtById(this.mCurThoughtId)
            addOrUpdateAnalysisList(arrayListOf(item), needToUpdate)
        }
    }

    // 有思路引导时，更新当前 ThoughtItem 的分数
    private fun updateThoughtItemThoughtGuide() {
        // Sets the fixed score 2 on the current thought, whichever guide field triggered the call;
        // if no thought matches, it only re-publishes the list.
        this.getThoughtById(this.mCurThoughtId)?.
            analysisData?.let {
                it.score = 2
            }
        mThoughtLiveData.value = mThoughtLiveData.value
    }


    // 根据思路id 查找 ThoughtItem
    private fun getThoughtById(thoughtId: String?): ThoughtItemBean? =
        this.mThoughtLiveData.value?.find { thoughtItem-> thoughtItem.thoughtId == thoughtId }

    // 解析 思路讲解信息
    private fun resolveThoughtAndAnalysisData(data: CourseQuestionTeachData) {
        data.getAnalysisList()?.let {
            val resolvedResult = analysisDataClassifier.classifyAnalysisList(it, this.curThoughtId)
            this.addOrUpdateThoughtList(resolvedResult.thoughtList)
            var needShowAnalysis = resolvedResult.analysisList
            if (needShowAnalysis.isNotEmpty()) {
                // 用思路的方法更新分析的第一项
                needShowAnalysis.forEach { it ->
                    val thoughtItem = getThoughtById(it.thoughtId)
                    if (it.analysisList.size > 0) {
                        val currentAnalysisItem = it.analysisList[0]
                        val thoughtData = thoughtItem?.analysisData
                        // The thought's method is copied only into the first analysis entry, and
                        // becomes null when the thought is not in the thought list.
                        val method: TopicBean? = if (null != thoughtItem && null != thoughtData) {
                            thoughtItem.analysisData.method
                        } else {
                            null
                        }
                        currentAnalysisItem.method = method
                    }
                }
            } else if (resolvedResult.thoughtList.isNotEmpty()) {
                // If the classifier returns thoughts but no analysis items, each new thought gets
                // a LOCKED placeholder, so the analysis list still lines up with the thought list.
                val thoughtIdList = resolvedResult.thoughtList.mapTo(ArrayList<String>()) { thought->
                    thought.analysisData.id
                }
                needShowAnalysis = createEmptyAnalysisItemData(thoughtIdList)
            }
            this.addOrUpdateAnalysisList(needShowAnalysis)
        }
        data.thought_error?.let {
            this.updateWrongReason(this.mCurThoughtId, it)
        }
        data.question_course_record?.let { record->
            record.step_history_info?.let {map->
                val blankQaAnswers = HashMap<String, AnalysisBlankQaAnswer>()
                /**
                 * Builds the answer map keyed by step id; each item that qualifies below receives
                 * this whole map, not only the entries for its own sub-steps.
                 */
                map.entries.forEach {entry->
                    blankQaAnswers.put(entry.key, AnalysisBlankQaAnswer(entry.key, entry.value.blank_qa_answers))
                }
                /**
                 * An item shows blank-QA results when any of its sub-entries has a history record
                 * with show_blank_qa true. Items that do not qualify keep their earlier values.
                 */
                this.mAnalysisLiveData.value?.forEach {item->
                    var showAnalysisBlankQaResult = false
                    item.analysisList.forEach {subItem->
                        if (map.keys.contains(subItem.id)) {
                            val value = map[subItem.id]
                            if (value != null && value.show_blank_qa) {
                                showAnalysisBlankQaResult = true
                            }
                        }
                    }
                    if (showAnalysisBlankQaResult) {
                        item.showAnalysisBlankQaResult = showAnalysisBlankQaResult
                        item.userAnalysisAnswerMap = blankQaAnswers
                        item.analysisBlankQaResultMap = map
                    }
                }
                this.updateAnalysisLiveData(this.mAnalysisLiveData.value)
            }
        }
    }

    /**
     * Produces one placeholder per id, in the order given.
     */
    private fun createEmptyAnalysisItemData(
        thoughtIdList: ArrayList<String>
    ): ArrayList<AnalysisItemBean> {
        val needShowAnalysis = ArrayList<AnalysisItemBean>()
        thoughtIdList.forEach { thoughtId ->
            needShowAnalysis.add(createEmptyAnalysisItem(thoughtId))
        }
        return needShowAnalysis
    }

    /**
     * A LOCKED ANALYSIS placeholder, linked to its thought item when that thought is already in
     * the thought list.
     */
    private fun createEmptyAnalysisItem(thoughtId: String): AnalysisItemBean {
        val analysisItem = AnalysisItemBean(thoughtId = thoughtId)
        analysisItem.type = AnalysisItemType.ANALYSIS
        analysisItem.thoughtItemBean = this.getThoughtById(thoughtId)
        analysisItem.status = AnalysisItemStatus.LOCKED
        return analysisItem
    }

    /**
     * Merges new items into the current analysis list in several steps. Existing items with the
     * same thought ids are removed, the new ones appended, thought links refreshed and the list
     * sorted by index_list. Placeholders are then added for trailing thoughts and parent steps
     * dropped. Finally the list is published and scrolled to the first new item's thought. An
     * empty or null input changes nothing.
     */
    private fun addOrUpdateAnalysisList(newAnalysisList: ArrayList<AnalysisItemBean>?, showItemBottom : Boolean = false) {
        if (newAnalysisList.isNullOrEmpty()) {
            return
        }
        val analysisList = this.mAnalysisLiveData.value ?: ArrayList<AnalysisItemBean>()
        val newThoughtIdList = newAnalysisList.mapTo(ArrayList<String?>()) { it.thoughtId }
        // 删除原有 相同的的分析列表，为新的分析列表 排序
        analysisList.removeIf { analysisItem -> newThoughtIdList.contains(analysisItem.thoughtId) }
        analysisList.addAll(newAnalysisList)
        analysisList.forEach { item-> item.thoughtItemBean = getThoughtById(item.thoughtId) }
        // Sorts the list held by the LiveData in place; the filtered copy built below is what gets
        // published.
        analysisList.sortWith(Comparator { bean1, bean2 ->
            compareIndex(bean1?.thoughtItemBean?.analysisData?.index_list, bean2?.thoughtItemBean?.analysisData?.index_list)
        })
        // 再用思路列表补全
        val lastAnalysisItem = analysisList.last()
        val thoughtItemList = this.mThoughtLiveData.value ?: ArrayList<ThoughtItemBean>()
        if (thoughtItemList.isNotEmpty() && lastAnalysisItem.thoughtId != thoughtItemList.last().thoughtId) {
            // 根据思路列表，填充分析列表 辅助占位
            var findTargetThought = false
            thoughtItemList.forEach {
                if (lastAnalysisItem.thoughtId == it.thoughtId) {
                    findTargetThought = true
                } else if (findTargetThought) {
                    analysisList.add(createEmptyAnalysisItem(it.thoughtId))
                }
            }
        }
        // 找出父、子步骤都存在的，剔除父步骤
        val needRemoveParentStepId = ArrayList<String?>()
        // A step with index_list [n] is dropped when the item just after it has [n,1]. Example:
        // [2] directly followed by [2,1] removes the item for [2]. Only the item immediately
        // before a first child is checked.
        analysisList.forEachIndexed { index, item ->
            val indexList = item.thoughtItemBean?.analysisData?.index_list ?: ArrayList()
            if (indexList.size == 2) {
                if (indexList[1] == 1 && index >0) {
                    val previousThoughtItem = analysisList[index - 1].thoughtItemBean
                    if (previousThoughtItem != null) {
                        val previousThoughtItemIndexList = previousThoughtItem.analysisData.index_list
                        if (previousThoughtItemIndexList.size == 1
                            && previousThoughtItemIndexList[0] == indexList[0]) {
                            needRemoveParentStepId.add(analysisList[index -1].thoughtId)
                        }
                    }
                }
            }
        }
        val realAnalysisList = analysisList.filter { !needRemoveParentStepId.contains(it.thoughtId) }
        // isTeaching is recomputed for every item, so exactly the items of the current thought are
        // flagged.
        realAnalysisList.forEach { it.isTeaching = it.thoughtId == this.mCurThoughtId }
        this.updateAnalysisLiveData(realAnalysisList.toCollection(ArrayList()))
        // Scrolls to the first new item's thought, which may now be a removed parent step; the
        // position lookup then falls back to the next thought.
        scrollThoughtAndAnalysisToPositionByThoughtId(newAnalysisList[0].thoughtId, showItemBottom)
    }

    /**
     * New thoughts replace any with the same id, and the merged list is sorted. A new list object
     * is published each time.
     */
    private fun addOrUpdateThoughtList(newThoughtList: ArrayList<ThoughtItemBean>) {
        if (newThoughtList.isEmpty()) {
            return
        }
        val thoughtList = this.mThoughtLiveData.value ?: ArrayList<ThoughtItemBean>()
        val newThoughtIdList = newThoughtList.mapTo(ArrayList<String?>()) { it.thoughtId }
        val realThoughtList = thoughtList.filter { !newThoughtIdList.contains(it.thoughtId) }.toCollection(ArrayList())
        realThoughtList.addAll(newThoughtList)
        realThoughtList.sortWith(Comparator {
                bean1, bean2 ->
            compareIndex(bean1?.analysisData?.index_list, bean2?.analysisData?.index_list)
        })
        this.mThoughtLiveData.value = realThoughtList
    }

    /**
     * index_list holds [major] or [major, minor], and the lists must be non-empty because element
     * 0 is read. A parent sorts before its children by size: [1] vs [1,2] gives -1, [1,2] vs [1,3]
     * gives -1, [2] vs [1,5] gives 1. A null on either side counts as equal, so the stable list
     * sort keeps those items in their current order.
     */
    private fun compareIndex(index1: ArrayList<Int>?, index2: ArrayList<Int>?): Int {
        if (null == index1 || null == index2) {
            return 0
        }
        if (index1[0] == index2[0]) {
            if (index1.size == index2.size) {
                if (index1.size == 2) {
                    return index1[1] - index2[1]
                } else {
                    return index1[0] - index2[0]
                }
            } else {
                return index1.size - index2.size
            }
        } else {
            return index1[0] - index2[0]
        }
    }

    /**
     * Common path for every request. Loading shows on subscribe. On success the callback runs
     * before the response is resolved, so callbacks that read curThoughtId still see the thought
     * that was current when the request was sent. On error a toast is shown and the callback gets
     * the code and message.
     */
    fun teach(type: Int, data: Any? = null, callback: AsyncCallback<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>? = null){
        val params = QuestionTeachParams()
        params.current_activity = this.mCourseResultWrapper?.current_activity ?: "question_teach"
        params.hash = this.mCourseResultWrapper?.hash
        params.current_action = this.mCourseResultWrapper?.action
        params.type = type
        params.data = data
        val observer = object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
            override fun onSubscribe(d: Disposable) {
                showLoading()
            }

            override fun onNext(courseResultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                callback?.onSuccess(courseResultData)
                dismissLoading()
                resolveCourseResultWrapperData(courseResultData.data)
            }

            override fun onError(errorData: ErrorData) {
                dismissLoading()
                showToast(errorData.msg)
                callback?.onError(errorData.code, errorData.msg)
            }
        }
        CourseManager.teach(params.type, params.data).subscribe(observer)
    }

    private fun showLoading() {
        mShowLoadingLiveData.value = true
    }

    private fun dismissLoading() {
        mShowLoadingLiveData.value = false
    }

    private fun showToast(msg: String) {
        mToastLiveData.value = msg
    }

    /**
     * The request goes to the question recorded in mQaType and mQaId by the latest response. The
     * QA counts as finished only for the request type "answers"; other types just send data.
     */
    fun submitQaAnswer(requestType: String, answers: ArrayList<String>) {
        val callback = object : AsyncCallback<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
            override fun onSuccess(data: ResultData<CourseResultWrapper<CourseQuestionTeachData>>?) {
                if (requestType == "answers") {
                    mIsQaFinishedMap[curThoughtId] = true
                }
            }

            override fun onError(code: Int?, msg: String?) {

            }
        }

        teach(TYPE_QA_SUBMIT,
            SubmitQaParams(requestType, mQaType, mQaId, answers),
            callback = callback)
    }

    /**
     * On success the pending parallel thought is cleared and the thought is recorded as taught,
     * which isThoughtAlreadyTaught later reads.
     */
    fun submitParallelThought(thoughtId: String?) {
        val callback = object : AsyncCallback<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
            override fun onSuccess(data: ResultData<CourseResultWrapper<CourseQuestionTeachData>>?) {
                mParallelThoughtId = null
                mTaughtThoughtList.add(thoughtId)
            }

            override fun onError(code: Int?, msg: String?) {
            }
        }
        teach(21,
            SubmitParallelThoughtParams(thoughtId),
            callback = callback)
    }

    /**
     * Sends only the summary flag; the response is resolved like any other.
     */
    fun teachQuestionSubmit(isSummary: Boolean?) {
        teach(22,
            CourseQuestionTeachSubmitEntity(isSummary))
    }

    /**
     * Returns true for a thought that submitParallelThought sent successfully; membership is by
     * id, and null is allowed.
     */
    fun isThoughtAlreadyTaught(thoughtId: String?) : Boolean = mTaughtThoughtList.contains(thoughtId)

    // 找到最近的一个没有讲解的 级别为一的思路id
    fun getNextUnlockedParallelThoughtId(): String? {
        val thoughtItemList = mThoughtLiveData.value ?: ArrayList<ThoughtItemBean>()
        if (thoughtItemList.isEmpty()) {
            return null
        }
        var preIndex = -1
        var backIndex: Int? = null
        thoughtItemList.forEachIndexed { index, thoughtItemBean ->
            // 之前讲的最后一个跟着的思路位置
            if (thoughtItemBean.analysisData.level == 1 && thoughtItemBean.analysisData.teach_status > 0 ) {
                preIndex = index
            }
        }
        var backIndex1: Int? = null
        thoughtItemList.forEachIndexed { index, thoughtItemBean ->
            val analysisData = thoughtItemBean.analysisData
            if (thoughtItemBean.analysisData.level != 1 || analysisData.teach_status != 0) {
                return@forEachIndexed
            }
            // 还没有点拨过，在之前讲解位置之前的，记录第一个
            if (index < preIndex) {
                if (backIndex1 == null) {
                    backIndex1 = index
                }
                // 还没有点拨过那么选择刚好在点拨之后的
            } else if (index > preIndex && backIndex == null){
                backIndex = index
            }
        }
        if (backIndex == null) {
            backIndex = backIndex1
        }
        val targetThoughtIndex = backIndex ?: 0

        return thoughtItemList[targetThoughtIndex].thoughtId
    }

    /**
     * The parameters capture the current answers before they are cleared. When isSubmit is false,
     * the stored answers and the item's answer map are cleared before the request is sent. On
     * success the blank QA is marked finished for the current thought, for either value of
     * isSubmit.
     */
    fun submitAnalysisBlankQuestionAnswer(isSubmit: Boolean) {
        val callback = object : AsyncCallback<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
            override fun onSuccess(data: ResultData<CourseResultWrapper<CourseQuestionTeachData>>?) {
                mIsBlankQaFinishedMap[curThoughtId] = true
            }

            override fun onError(code: Int?, msg: String?) {
            }
        }
        val params = SubmitAnalysisBlankQuestionAnswerParams(
            mCurThoughtId ?: "", isSubmit, mAnalysisBlankQaAnswers
        )
        if (!isSubmit) {
            mAnalysisBlankQaAnswers = null

            getAnalysisItemByThoughtId(mCurThoughtId)?.userAnalysisAnswerMap = null
        }

        teach(TYPE_BLANK_QA_SUBMIT, params, callback)
    }

     /**
      * Sends TYPE_NEXT with no data; the response drives all further updates.
      */
     fun next() {
         teach(TYPE_NEXT)
     }

    /**
     * Moves the arrow and scrolls only the analysis list, because the clicked row is already
     * visible. The parallel thought id is recorded here and sent later by submitParallelThought.
     */
    fun onThoughtClick(position: Int, thoughtItemBean: ThoughtItemBean) {
        this.showThoughtArrowAt(position)
        this.scrollAnalysisToPositionByThoughtId(thoughtItemBean.thoughtId)
        // 点击不按顺序的一级思路时，记录为并行思路
        if (!thoughtItemBean.analysisData.with_sequence
            && thoughtItemBean.analysisData.level == 1) {
            this.mParallelThoughtId = thoughtItemBean.analysisData.id
        }
    }

    /**
     * Looks for the first analysis item of the thought. If there is none, it tries the thought
     * that follows in the thought list, one level only, because the recursive call passes false.
     * Example: thoughts [A,B] with analysis items only for B gives A the position of B's item. It
     * returns 0 when nothing is found.
     */
    private fun getAnalysisItemPositionByThoughtId(
        thoughtId: String,
        findAnotherThoughtId: Boolean = true
    ): Int {
        val analysisItemList = this.mAnalysisLiveData.value ?: ArrayList<AnalysisItemBean>()

       val thoughtItemList = this.mThoughtLiveData.value ?: ArrayList<ThoughtItemBean>()
        var analysisItemPosition = analysisItemList.indexOfFirst { it.thoughtId == thoughtId }
        if (analysisItemPosition == -1 && findAnotherThoughtId) {
            // 分析列表中没有时，取思路列表中的下一个思路
            var thoughtItemPosition = thoughtItemList.indexOfFirst { it.thoughtId == thoughtId }
            // The range check makes sure a following thought exists before recursing.
            if (thoughtItemPosition != -1 && thoughtItemPosition+1 in 0 until thoughtItemList.size) {
                // 根据思路id，找到分析列表中的位置
                analysisItemPosition = getAnalysisItemPositionByThoughtId(
                    thoughtItemList[thoughtItemPosition + 1].thoughtId, false
                )
            }
        }

        return if (analysisItemPosition !=-1) {
            analysisItemPosition
        } else {
            0
        }
    }

    /**
     * Returns 0 when the id is missing or the list is unset.
     */
    private fun getThoughtItemPositionByThoughtId(thoughtId: String): Int {
        val thoughtItemList = this.mThoughtLiveData.value ?: ArrayList<ThoughtItemBean>()
        thoughtItemList.forEachIndexed { index, it ->
            if (it.thoughtId == thoughtId) {
                return index
            }
        }
        return 0
    }

    /**
     * Flags only the row at position and clears every other; an out-of-range position leaves none
     * flagged. An unset list is published as an empty one.
     */
    private fun showThoughtArrowAt(position: Int) {
        val thoughtItemList = this.mThoughtLiveData.value ?: ArrayList<ThoughtItemBean>()
        thoughtItemList.forEachIndexed { index, item ->
            if (index == position) {
                item.showLeftIndicator = true
            } else {
                item.showLeftIndicator = false
            }
        }
        this.mThoughtLiveData.value = thoughtItemList
    }

    private fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * Merges this response into the existing PatternData, or into a new one. It publishes and
     * scrolls only when mergeTeachData reports a change, and a null first thought id is looked up
     * as "".
     */
    private fun resolvePatternData(teachData: CourseQuestionTeachData) {
        val patternData: PatternData = this.mPatternLiveData.value ?: PatternData()
        if (patternData.mergeTeachData(teachData)) {
            mPatternLiveData.value = patternData
            teachData.pattern_thought?.thoughts?.let {
                if (it.size > 0) {
                    scrollAnalysisToPositionByThoughtId(it[0].id ?: "")
                }
            }
        }
    }

    /**
     * Results attach to the current thought's analysis item, keyed by step_id, with a later
     * duplicate overwriting an earlier one. The list is re-published even when no item matched.
     */
    private fun showAnalysisBlankQaResult(
        results: ArrayList<AnalysisBlankQaResult>
    ) {
        val analysisItem = getAnalysisItemByThoughtId(this.mCurThoughtId)
        if (analysisItem != null) {
            val resultMap = HashMap<String, AnalysisBlankQaResult>()
            results.forEach { resultMap[it.step_id] = it}
            analysisItem.analysisBlankQaResultMap = resultMap
            analysisItem.showAnalysisBlankQaResult = true
            analysisItem.analysisBlankQaResultShowPop = true
        }
        updateAnalysisLiveData(mAnalysisLiveData.value)
        // The answer counts as right only if every boolean in every result is true. An empty
        // result list counts as right and plays the correct sound.
        var right = true
        results.forEach { result ->
            result.blank_qa_result.forEach { boolean ->
                if (!boolean) {
                    right = false
                }
            }
        }

        this.playCheckAnswerVoice(right)
    }

    /**
     * Plays the local correct or wrong sound; the playback callbacks do nothing.
     */
    private fun playCheckAnswerVoice(isAllRight: Boolean) {
        val voiceType = if (isAllRight) {
            SpeakLocakVoiceType.CORRECT
        } else {
            SpeakLocakVoiceType.WRONG
        }
        SpeakManager.play(voiceType, object : VoicePlayStateCallback {
            override fun onPrepared(mediaPlayer: MediaPlayer?) {
            }

            override fun onComplete(mediaPlayer: MediaPlayer?) {
            }

            override fun onCancel(mediaPlayer: MediaPlayer?) {
            }

            override fun onError(mediaPlayer: MediaPlayer?) {
            }
        })
    }

    /**
     * Sets the reason on the thought's analysis item, if present, and re-publishes the list either
     * way.
     */
    fun updateWrongReason(thoughtId: String?, wrongReason: WrongReason) {
        getAnalysisItemByThoughtId(thoughtId)?.wrongReason = wrongReason
        updateAnalysisLiveData(mAnalysisLiveData.value)
    }

    /**
     * Sends the tags and message for the current question history, which must already be set. On
     * success the same values are stored locally through updateWrongReason. Messages go through
     * ToastUtils directly rather than mToastLiveData.
     */
    fun setWrongReason(thoughtId: String, tags: ArrayList<String>, msg: String) {
        val params = WrongReasonParams(mCurQuestionHistoryId!!, thoughtId, tags, msg)
        showLoading()
        CourseHttpServiceManager.mCourseService
            .setWrongReasonTags(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<Any>) {
                    dismissLoading()
                    ToastUtils.showShort("设置成功")
                    updateWrongReason(thoughtId, WrongReason(tags, msg))
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

            })
    }

    /**
     * Returns the first item for the thought, or null for a null id or an unset list.
     */
    private fun getAnalysisItemByThoughtId(thoughtId: String?): AnalysisItemBean? {
        if (null != thoughtId && this.mAnalysisLiveData.value != null) {
            this.mAnalysisLiveData.value?.forEach {
                if (it.thoughtId == thoughtId) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Keeps the answers for the next submitAnalysisBlankQuestionAnswer and attaches them to the
     * item keyed by step_id. A later duplicate step_id overwrites an earlier one, and the LiveData
     * is not re-published.
     */
    fun updateAnalysisBlankUserAnswers(
            thoughtId: String,
            userAnswers: ArrayList<AnalysisBlankQaAnswer>
    ) {
        mAnalysisBlankQaAnswers = userAnswers

        val resultMap = HashMap<String, AnalysisBlankQaAnswer>()
        userAnswers.forEach {
            resultMap[it.step_id] = it
        }

        getAnalysisItemByThoughtId(thoughtId)?.userAnalysisAnswerMap = resultMap
    }

    /**
     * Attaches the answers only to the first analysis item of the thought, and only if it has a
     * QaWrapper; the LiveData is not re-published.
     */
    fun updateQaUserAnswers(thoughtId: String, userAnswers: ArrayList<String>) {
        mQaAnswers = userAnswers
        mAnalysisLiveData.value?.firstOrNull { it.thoughtId == thoughtId }?.qaWrapper?.userAnswers = userAnswers
    }

    // 语料对应的思路id列表
    var mCorpusThoughIdList: ArrayList<String>? = null

    // 当前要滚动到的语料思路id的索引
    var mCurrentCorpusThoughtIdIndex = 0

    /**
     * A new corpus list restarts the sequence from its first id.
     */
    private fun resolveCorpusThoughtIdData(it: ArrayList<String>) {
        mCorpusThoughIdList = it
        mCurrentCorpusThoughtIdIndex = 0
        scrollAnalysisToNextCorpusThought()
    }

    /**
     * 播放下一个步骤的时候
     * 滚动到语料对应的下一个思路，全部滚动过后清空列表
     */
    fun scrollAnalysisToNextCorpusThought() {
        if (null == mCorpusThoughIdList) {
            return
        }
        val corpusThoughtId = mCorpusThoughIdList!!
        // 判断 语料id的 位置
        if (mCurrentCorpusThoughtIdIndex < corpusThoughtId.size) {
            corpusThoughtId[mCurrentCorpusThoughtIdIndex]?.let {
                this.scrollThoughtAndAnalysisToPositionByThoughtId(it)
            }
            mCurrentCorpusThoughtIdIndex++
        }
        if (mCurrentCorpusThoughtIdIndex >= corpusThoughtId.size) {
            this.mCorpusThoughIdList = null
        }
    }
}
