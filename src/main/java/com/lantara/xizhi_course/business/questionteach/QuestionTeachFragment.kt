/*
 * Hosts the question-review course screen: a left list of analysis items, a right menu with helper
 * panels, a top toolbar, a question-answer panel and a bottom button bar. The presenter loads and
 * parses the course data, and the public set and show methods apply each part to its view. Taps on
 * list items, menu entries, panels and bottom buttons are turned back into presenter calls or into
 * changes between panels. The right-side panels share one map from menu type to panel view, so
 * activating a menu shows only the matching panel and hides the rest. Views are looked up through
 * requireView() on every call, so these methods need the fragment's view to exist.
 */
package com.lantara.xizhi_course.business.questionteach

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import cc.ibooker.richtext.RichTextView
import cc.ibooker.richtext.bean.RichBean
import cc.ibooker.zviewpagerlib.GeneralVpLayout

import com.tianshaokai.mathkeyboard.KeyboardFragment
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BasePresenterFragment
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.views.ImagePreviewDialog
import com.lantara.xizhi_common.views.options.IUpdateLatexBackgroundColor
import com.lantara.xizhi_common.views.options.ProblemsLibOptionsInfoBean
import com.lantara.xizhi_common.views.options.ProblemsLibStemInfoBean
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.IBaseFragmentView
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.corpus.TopicCopusOperData
import com.lantara.xizhi_course.bean.pattern.PatternFeatureBean
import com.lantara.xizhi_course.bean.pattern.PatternNameBean
import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean
import com.lantara.xizhi_course.bean.qa.QaHintBean
import com.lantara.xizhi_course.bean.qa.QaResponseData
import com.lantara.xizhi_course.bean.qa.QaBean
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.questionteach.CQTReviewNameBean
import com.lantara.xizhi_course.bean.questionteach.ThoughtGuideData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.PostOptionBean
import com.lantara.xizhi_course.bean.questionteach.ThoughtGuideTopicData
import com.lantara.xizhi_course.bean.questionteach.TopicLeftData
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.view.PatternView
import com.lantara.xizhi_course.business.questionteach.view.QuestionAnswerView
import com.lantara.xizhi_course.business.questionteach.view.RightMenuView
import com.lantara.xizhi_course.business.questionteach.view.TopicListView
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_media.VideoUtil
import com.lantara.xizhi_course.view.CourseButtonView
import com.lantara.xizhi_course.view.CourseToolbar
import com.lantara.xizhi_course.view.CourseToolbarData
import com.lantara.xizhi_course.view.popupwindows.ProblemsPopupWindow
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lorvora.xizhi_media.speakdata.SpeakOneData
import com.lorvora.xizhi_net.dto.ResultData
import com.lantara.xizhi_common.bean.latex.ColoredSection

import io.reactivex.functions.Consumer

/**
 * @name 试题讲评课 Fragment
 */
class QuestionTeachFragment : BasePresenterFragment<QuestionTeachFragment, QuestionTeachFragmentPresenter>(), IBaseFragmentView, IUpdateLatexBackgroundColor{

    /// ### 成员变量 ###
    var mHideToolbar: Boolean = false
    /**
     * Read from the arguments in onCreate. When true, the presenter starts loading at once. When
     * false, the data has to come in through setData or updateHashAndLoadData.
     */
    var mAutoLoadData = true
    private var inflater: LayoutInflater? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created in initLeftViews. moveToPosition dereferences it with !!, so scrolling to a thought
     * only works after initView has run.
     */
    private var analysisLayoutManager: LinearLayoutManager? = null
    /**
     * A new preview dialog is built on every click of the all-pictures entry. Only the latest one
     * is kept, and that is the one closeAllPicsDialog dismisses.
     */
    private var wheelDialog: ImagePreviewDialog? = null
    /**
     * Created the first time the toolbar arrow is clicked and reused after that. The
     * IUpdateLatexBackgroundColor callbacks below forward to it and do nothing until it exists.
     */
    private var problemsPopupWindow: ProblemsPopupWindow? = null
    /**
     * Null until setLeftAdapter gets its first non-null list. Until then,
     * updateAnalysisAdapterItems and the update in setQAResponseData do nothing.
     */
    private var analysisAdapterQuestion: QuestionTeachLeftAdapter? = null // 解析栏
    /**
     * The last QA pushed by setQABean. When answers are submitted, its id tells the presenter
     * which analysis item the answer belongs to.
     */
    var mQaBean: QaBean? = null

    /// ### 数学键盘 ###
    val k = KeyboardFragment()

    /// ### 右侧辅助视图们 ###
    private val mRightMenuRelatePanelMap: HashMap<RightMenuView.MenuType, View> by lazy {
        // Built on first access from the current view, so it must not be read before the view
        // exists. Only PATTERN and TOPIC have panels here. Activating any other type, such as
        // PICS, hides both panels and leaves the arrow where it was.
        val map = HashMap<RightMenuView.MenuType, View>()
        map[RightMenuView.MenuType.PATTERN] = requireView().findViewById(R.id.patternView)
        map[RightMenuView.MenuType.TOPIC] = requireView().findViewById(R.id.knowledgePointView)
        return@lazy map
    }

    /**
     * Keeps the helper panels and the pointer arrow in step with whichever right menu entry
     * RightMenuView reports as active.
     */
    private val mMenuListener = object : RightMenuView.Listener {
        override fun onMenuActivate(
            activeMenuType: RightMenuView.MenuType,
            activateMenuView: View?
        ) {
            // 激活箭头
            val arrowView = requireView().findViewById<ImageView>(R.id.iv_menu_index_arrow)
            arrowView.visibility = View.VISIBLE
            // 设置箭头位置
            for (entry in mRightMenuRelatePanelMap) {
                val menuType = entry.key
                val view = entry.value

                val isActive = (menuType == activeMenuType)

                mRightMenuRelatePanelMap[menuType]!!.visibility = if (isActive) View.VISIBLE else View.GONE
                // 箭头位置
                if (isActive) {
                    val mLayoutParams = requireView().findViewById<ImageView>(R.id.iv_menu_index_arrow).layoutParams as ViewGroup.MarginLayoutParams
                    // Centres the arrow on the activated entry. An entry with top 200 and height
                    // 80 gives a top margin of 200 + 40 = 240. activateMenuView must not be null
                    // when a mapped type is activated.
                    mLayoutParams.topMargin = activateMenuView!!.top + activateMenuView!!.height / 2
                    (requireView().findViewById<ImageView>(R.id.iv_menu_index_arrow)).layoutParams = mLayoutParams
                }
            }
        }

        // Hides every mapped panel and the arrow, whichever menu was active.
        override fun onMenuDeactivate() {
            for (view in mRightMenuRelatePanelMap.values) {
                view.visibility = View.GONE
            }
            val arrowView = requireView().findViewById<ImageView>(R.id.iv_menu_index_arrow)
            arrowView.visibility = View.GONE
        }
    }

    /// ### 视图逻辑回调 ###
    private val mViewHolderListener = object : QuestionTeachLeftBaseViewHolder.ViewHolderListener {
        // Passes the tapped item's adapter position to the presenter, which handles the compress
        // toggle.
        override fun executeTopicAnalysisCompressEvent(position: Int) {
            mPresenter.executeTopicAnalysisCompressEvent(position)
        }

        override fun executeTopicAnalysisCheckQAEvent(qaId: String) {
            // In the "question" course type, tapping a QA item in the list never opens QA history.
            if (CourseManager.mCourseType == "question") {
                return
            }
            // Works as a toggle: if the QA panel is already visible, the tap hides it and no
            // history is requested.
            if (requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).visibility == View.VISIBLE) {
                requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).visibility = View.GONE
                return
            }
            // Asks the presenter for the history of this qaId within the presenter's current
            // question history id.
            mPresenter.courseQuestionHistoriesQaById(mPresenter.currentQuestionHistoryId, qaId)
        }

        // Uses the same path as topic taps in the QA panel: the TOPIC panel opens on this topic.
        override fun executeTopicAnalysisCheckTopicEvent(topic: TopicBean) {
            // 1.展开知识点弹层
            showKnowledgePointDialog(topic)
        }
    }


    /// ### 核心代码 ###
    fun setData(data: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
        // Lets a caller pass in a result it already fetched, instead of the fragment loading its
        // own. The presenter parses the result.
        mPresenter.dealResultData(data)
    }

    override fun initPresenter(): QuestionTeachFragmentPresenter {
        return QuestionTeachFragmentPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, the fragment loads automatically and shows the stretch icon. The load
        // starts here in onCreate, before the view is created.
        mAutoLoadData = arguments?.getBoolean(KEY_AUTO_LOAD_DATA) ?: true
        mHideToolbar = arguments?.getBoolean(KEY_HIDE_TOOLBAR) ?: false
        if (mAutoLoadData) {
            mPresenter.loadData()
        }
    }

    fun updateHashAndLoadData(hash: String?) {
        mPresenter.loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.xizhi_topic_fragment_topic, container, false)
    }

    /**
     * Dismisses the loading dialog, the pictures dialog and the problems popup, then lets the
     * toolbar tear down its own popups.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        closeLoadingDialog()
        closeAllPicsDialog()
        closeProblemsPopupWindow()
        requireView().findViewById<CourseToolbar>(R.id.course_toolbar)?.onUtilsDestroy()
        onDestroyUtils()
    }

    /**
     * Sets up the top, left and right areas in turn. Each step finds its views through
     * requireView(), so the layout must already be inflated.
     */
    override fun initView() {
        this.inflater = LayoutInflater.from(requireContext())

        initTopViews()
        initLeftViews()
        initRightViews()
    }

    /**
     * 初始化顶部视图
     */
    private fun initTopViews() {
        // The toolbar's stretch icon is hidden when the fragment was created with hideToolbar set
        // to true.
        requireView().findViewById<CourseToolbar>(R.id.course_toolbar).findViewById<ImageView>(R.id.iv_utils_stretch).isVisible(!mHideToolbar)
        // Pause simply finishes the host activity. Give up asks the presenter to suspend the
        // course with code 1, the same code bottom button type 22 sends. The pattern shortcut
        // opens the PATTERN panel.
        requireView().findViewById<CourseToolbar>(R.id.course_toolbar).setListener(object : CourseToolbar.Listener {
            override fun onPauseCourse() {
                activity?.finish()
            }

            override fun onGiveUpCourse() {
                mPresenter.courseSuspend(1)
            }

            override fun onPatternClick() {
                activateMenu(RightMenuView.MenuType.PATTERN)
            }
        })
        // The right arrow opens the popup that shows the current question.
        requireView().findViewById<CourseToolbar>(R.id.course_toolbar).setOnRightArrowClickListener {
            showProblemsPopupWindow()
        }
    }

    /**
     * 左侧视图
     */
    private fun initLeftViews() {
        analysisLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_analysis).layoutManager = analysisLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_analysis).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // All three scroll states are listed, so every scroll state change sets the QA
                    // panel's scroll view background to xizhi_topic_img_qa_bg.
                    RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView)
                            .findViewById<ScrollView>(R.id.sv_qa_root)
                            .setBackgroundResource(
                                R.drawable.xizhi_topic_img_qa_bg
                            )
                    }
                }
            }
        })
    }

    /**
     * 右侧视图
     */
    private fun initRightViews() {
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).setListener(mMenuListener)
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).findViewById<FrameLayout>(
            R.id.layout_all_pics)!!.setOnClickListener {
            // The dialog is rebuilt from the presenter's allPicsData on each click, so it shows
            // the list the presenter holds at that moment.
            wheelDialog = ImagePreviewDialog(requireContext(), mPresenter.allPicsData)
            wheelDialog!!.show()
        }
        requireView().findViewById<PatternView>(R.id.patternView).setListener(object : PatternView.Listener {
            override fun onThoughtClick(nodeId: String) {
                // Turns the tapped thought node into the position of its analysis item and scrolls
                // the left list so that item comes to the top.
                val targetPosition = mPresenter.getAnalysisPositonByNodeId(nodeId)
                moveToPosition(targetPosition)
            }
        })
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setListener(object : QuestionAnswerView.Listener {
            override fun onFull(isFull: Boolean) { }

            override fun onAnswerChange(answers: ArrayList<String>) { }

            // Topic taps and method taps both open the knowledge point panel on the tapped bean.
            override fun onTopicClick(topic: TopicBean) {
                showKnowledgePointDialog(topic)
            }

            override fun onMethodClick(method: TopicBean) {
                showKnowledgePointDialog(method)
            }

            // Opens the math keyboard for this blank. The result listener is set again on each
            // call, so the LaTeX result goes to the blank tapped last. A null result is written as
            // an empty string.
            fun onBlankClick(position: Int) {
                // 展示键盘
                k.show(childFragmentManager, KeyboardFragment.TAG)
                k.setOnLatexResult(object : KeyboardFragment.OnLatexResult {
                    override fun onResult(latexStr: String?) {
                        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setBlankAnswer(position, latexStr ?: "")
                    }

                    override fun onClose() { }
                })
            }
        })
    }

    /**
     * The dialog is created once and reused. The isShowing check stops repeated calls from showing
     * it more than once.
     */
    override fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity())
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Does nothing if no loading dialog was ever created.
     */
    override fun closeLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Empty messages are dropped, so no blank toast appears.
     */
    override fun showToast(message: String) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.shortToast(activity, message)
        }
    }

    /**
     * A null list leaves the adapter and the scroll position as they are. The first non-null list
     * creates the adapter, wires the item callbacks and attaches it. Later lists go to reflushData
     * on the same adapter.
     */
    fun setLeftAdapter(analysisDataBeanList: ArrayList<TopicLeftData>?) {
        if (analysisDataBeanList == null) return
        if (analysisAdapterQuestion == null) {
            analysisAdapterQuestion = QuestionTeachLeftAdapter(activity, analysisDataBeanList)
            analysisAdapterQuestion!!.setViewHolderListener(mViewHolderListener)
            requireView().findViewById<RecyclerView>(R.id.rv_analysis).adapter = analysisAdapterQuestion
        } else {
            analysisAdapterQuestion!!.reflushData(analysisDataBeanList)
        }
        // 最后一个类型为 1 或 2 的解析项
        val position = analysisDataBeanList
            .asSequence().mapIndexedNotNull { index, analysisData -> if (analysisData.cqtAnalysisBean.itemType == 1 || analysisData.cqtAnalysisBean.itemType == 2) index else null }
            .lastOrNull() ?: -1
        // position is the index of the last item whose itemType is 1 or 2, or -1 if there is none.
        // For example, types [0, 1, 3, 2, 0] give 3, and the list scrolls so that this item sits
        // at the top with no offset.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_analysis).layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Redraws startPosition and the following changedCount - 1 items. Does nothing while the
     * adapter has not been created.
     */
    fun updateAnalysisAdapterItems(startPosition: Int, changedCount: Int) {
        analysisAdapterQuestion?.updateItems(startPosition, changedCount)
    }

    /**
     * Shows the history in the QA panel and closes any active right menu, so the helper panels and
     * the arrow are hidden.
     */
    fun setCqQaHistoryData(cqQaHistoryData: QaHistoryData?) {
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setQaHistoryData(cqQaHistoryData)
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).deactiveMenu()
    }

    /**
     * Lets the host be told when the course asks to close. The fragment only forwards this event
     * through onActivityFinish.
     */
    interface OnActivityFinishListener {
        fun onActivityFinish()
    }

    private var activityFinishListener: OnActivityFinishListener? = null

    fun setActivityFinishListener(activityFinishListener: OnActivityFinishListener) {
        this.activityFinishListener = activityFinishListener
    }

    /**
     * Does nothing when no listener has been set.
     */
    override fun onActivityFinish() {
        this.activityFinishListener?.onActivityFinish()
    }

    /**
     * Only the latest pictures dialog is dismissed, and only if it is showing.
     */
    fun closeAllPicsDialog() {
        wheelDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Uses one popup for the whole lifetime of the fragment and gives it the presenter's current
     * question on every call. It is shown only if it is not already visible. The presenter's
     * question must be non-null here.
     */
    fun showProblemsPopupWindow() {
        if (problemsPopupWindow == null) {
            problemsPopupWindow = ProblemsPopupWindow(activity)
        }
        problemsPopupWindow!!.setCourseQuestionBean(mPresenter.question!!)
        if (!problemsPopupWindow!!.isShowing) {
            problemsPopupWindow!!.showTop()
        }
    }

    fun closeProblemsPopupWindow() {
        problemsPopupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * 设置模式名称
     */
    fun setPatternNameData(patternNameBean: PatternNameBean?) {
        // A null bean passes null names to the pattern view.
        requireView().findViewById<PatternView>(R.id.patternView).setName(patternNameBean?.names)
    }

    /**
     * 设置模式特征
     */
    fun setPatternFeatureData(featureDatas: ArrayList<PatternFeatureBean>?) {
        requireView().findViewById<PatternView>(R.id.patternView).setFeatureData(featureDatas)
    }

    /**
     * 绑定思路
     */
    fun setPatternThoughtData(thoughtDatas: ArrayList<PatternThoughtBean>?) {
        requireView().findViewById<PatternView>(R.id.patternView).setThoughtData(thoughtDatas)
    }

    /**
     * 绑定知识点
     */
    fun setPatternTopicData(topicList: List<TopicBean>?) {
        requireView().findViewById<PatternView>(R.id.patternView).setTopicData(topicList)
    }

    /**
     * 平行思路
     */
    fun setPatternParallelThoughtData(parallelThoughtDatas: ArrayList<PatternThoughtBean>?) {
        // The list is wrapped as the only element of an outer list before it reaches the pattern
        // view. A null list stays null.
        requireView().findViewById<PatternView>(R.id.patternView).setParallelThoughtData(parallelThoughtDatas?.let { arrayListOf(it) })
    }

    /**
     * 知识点列表
     */
    fun setTopicListData(topicList: List<TopicBean>?) {
        requireView().findViewById<TopicListView>(R.id.knowledgePointView).setTopicListData(topicList)
    }

    /**
     * 温故名称
     */
    fun setReviewNameBean(reviewNameBean: CQTReviewNameBean?) {
        // Review names use the same name slot of the pattern view as setPatternNameData, so
        // whichever is called last is shown.
        requireView().findViewById<PatternView>(R.id.patternView).setName(reviewNameBean?.names)
    }

    /**
     * 温故思路
     */
    fun setReviewThoughtData(reviewThoughtBeanList: ArrayList<PatternThoughtBean>?) {
        // Review thoughts share the pattern view's thought slot with setPatternThoughtData, so the
        // later call decides what is shown.
        requireView().findViewById<PatternView>(R.id.patternView).setThoughtData(reviewThoughtBeanList)
    }

    /**
     * 思路导学
     */
    fun setThoughtGuideData(thoughtGuideData: ThoughtGuideData?) {
        // Passes the guide data through unchanged, null included.
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setThoughtGuideData(thoughtGuideData)
    }

    /**
     * 思路导学知识点
     */
    fun setThoughtGuideTopicData(thoughtGuideTopicData: ThoughtGuideTopicData?) {
        // Only important_topics reaches the QA panel. It goes through the same setter as
        // setQATopicData, so it replaces the topics that method set.
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setQATopicData(thoughtGuideTopicData?.important_topics)
    }

    /**
     * qa
     */
    fun setQABean(qaBean: QaBean?) {
        // Stored so that the submit button can link the answer to this QA's analysis item.
        mQaBean = qaBean
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setQA(qaBean)
    }

    /**
     * qa提示
     */
    fun setQAHintBean(qaHintBean: QaHintBean?) {
        // Only question_hints is passed on. A null bean clears the hints with null.
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setHint(qaHintBean?.question_hints)
    }

    /**
     * 知识点（qa）
     */
    fun setQATopicData(topicList: ArrayList<TopicBean>?) {
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setQATopicData(topicList)
    }

    /**
     * 底部栏
     */
    fun setButtonsData(buttonList: ArrayList<ButtonBean>?) {
        // The click listener is registered again on every call and replaces the one before. The
        // button type picks the action: 18 calls CourseManager.nextActivity, 19 calls requestNext,
        // 20 handles QA input, 22 suspends the course with code 1, and 23 finishes the activity.
        // Any other type does nothing.
        requireView().findViewById<CourseButtonView>(R.id.course_buttons).setButtons(buttonList)
        requireView().findViewById<CourseButtonView>(R.id.course_buttons).setListener(object : CourseButtonView.OnButtonClickListener {
            override fun onButtonClick(cqtButtonBean: ButtonBean) {
                val cmd: Int? = cqtButtonBean.type
                val buttonId: Int? = cqtButtonBean.id

                when (cmd) {
                    18 -> {
                        showLoading()
                        // Id 44 passes false to nextActivity and every other id passes true. The
                        // loading indicator closes on success and on error, and an error also
                        // shows its message as a toast.
                        val nextIsActivity = (buttonId != 44)
                        CourseManager.nextActivity(nextIsActivity, activity, cqtButtonBean).subscribe(Consumer {
                            dismissLoading()
                        }, Consumer {
                            ToastUtils.showShort(it.message)
                            dismissLoading()
                        })
                    }
                    19 -> {
                        mPresenter.requestNext()
                    }
                    20 -> {
                        // The current answers from the QA panel, one string per blank or choice.
                        // An empty string marks an answer that has not been filled in.
                        val qaAnswerResults = requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).result
                        // Every button other than 39 clears the presenter's QA analysis position
                        // first. Button 39 with no answers at all shows a prompt and submits
                        // nothing.
                        if (buttonId != 39) {
                            mPresenter.setqAAnswerPosition(null)
                        } else if (buttonId == 39 && qaAnswerResults.size == 0) {
                            ToastUtil.shortToast(activity, "请选择所要提交的项！")
                            return
                        }
                        // Id 41 requests a hint and id 42 requests the topics. Every other id, 39
                        // included, is sent with type "answer".
                        val type = when (buttonId) {
                            41 -> "hint"
                            42 -> "topic"
                            else -> "answer"
                        }
                        // Only button 39 sends the collected answers, and only when none of them
                        // is empty. Before it submits, it stores the analysis position for the
                        // current QA id, which setQAResponseData reads back through
                        // getqAAnalysisPosition. All other ids submit an empty list.
                        if (buttonId == 39) {
                            if (!qaAnswerResults.contains("")) {
                                mPresenter.setqAAnalysisPositionByQaId(mQaBean?.id)
                                mPresenter.submitQAAnswer(type, qaAnswerResults)
                            } else {
                                Toast.makeText(context, "请填写所有答案", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            mPresenter.submitQAAnswer(type, ArrayList())
                        }
                    }
                    22 -> {
                        mPresenter.courseSuspend(1)
                    }
                    23 -> {
                        activity?.finish()
                    }
                }
            }
        })
    }

    /**
     * 批改结果（qa）
     */
    fun setQAResponseData(qaResponseData: QaResponseData?) {
        // The results go to the QA panel in any case. A non-null response also marks the matching
        // analysis item as answered.
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setQaResponse(qaResponseData?.results)
        if (qaResponseData != null) {
            val dataList = mPresenter.topicAnalysisList
            if (dataList != null) {
                val count = dataList.size
                val qaAnalysisPosition = mPresenter.getqAAnalysisPosition()
                // Writes only to a position inside the list. qaType becomes 2 if any result is 0
                // and 1 otherwise, so results [1, 0, 1] give 2 and [1, 1] give 1.
                if (qaAnalysisPosition in 0 until count) {
                    dataList[qaAnalysisPosition].qaType = if (qaResponseData.results.contains(0)) 2 else 1
                }
                analysisAdapterQuestion?.updateItems(qaAnalysisPosition, 1)
            }
        }
    }

    /**
     * 提交选项
     */
    fun setPostOptionBean(postOptionBean: PostOptionBean?) {
        // Hands the option submission bean straight to the QA panel.
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).setPostOptionBean(postOptionBean)
    }

    /**
     * 题干
     */
    fun setQuestionRtvData(questionRtvData: ArrayList<RichBean>?) {
        // Replaces every "#@#" with "___", so "x+#@#=5" becomes "x+___=5". The texts are then
        // handed to the toolbar's question view as LaTeX elements. The RichBeans are changed in
        // place, and a null or empty list changes nothing.
        if (questionRtvData != null && questionRtvData.size > 0) {
            for (richBean in questionRtvData) {
                val source = richBean.text
                val questionText = source.replace("#@#", "___")
                richBean.text = questionText
            }
            requireView().findViewById<CourseToolbar>(R.id.course_toolbar).getQuestionTv()!!.setLatex(questionRtvData.mapTo(ArrayList()) { LaTeXElementBean(it.text) })
        }
    }

    /**
     * 素材更新处理
     */
    fun updateCorpusView(data: TopicCopusOperData?) {
        // The subtitle box is hidden first and shown again only for a non-empty subtitle, so an
        // earlier subtitle never stays on screen. The text is scrolled back to the top.
        requireView().findViewById<LinearLayout>(R.id.layout_xiaoxi_dialog).setVisibility(View.GONE)
        if (data != null) {
            val corpusBean: CorpusBean? = data.data
            if (corpusBean != null) {
                if (!TextUtils.isEmpty(corpusBean.subtitle)) {
                    requireView().findViewById<LinearLayout>(R.id.layout_xiaoxi_dialog).setVisibility(View.VISIBLE)
                    requireView().findViewById<RichTextView>(R.id.rtv_xiaoxi_text).setRichText(corpusBean.subtitle)
                    requireView().findViewById<RichTextView>(R.id.rtv_xiaoxi_text).setScrollY(0)
                }
                // The voice plays whenever a corpus bean is present, even one without a subtitle.
                VideoUtil.getInstance().play(SpeakOneData(corpusBean.voice, corpusBean.voice_url), false)
            }
        }
    }

    /**
     * 课程贯穿顶部数据更新
     */
    fun updateUtilsView(data: CourseToolbarData) {
        // Passes the toolbar data to the course toolbar unchanged.
        requireView().findViewById<CourseToolbar>(R.id.course_toolbar)?.bindData(data)
    }

    /**
     * 课程贯穿顶部自定义弹层销毁
     */
    fun onDestroyUtils() {
        requireView().findViewById<CourseToolbar>(R.id.course_toolbar)?.onUtilsDestroy()
    }

    /**
     * Showing the QA panel closes any active right menu. Hiding it calls hideQaView on the panel.
     */
    fun showQaView(isShow: Boolean) {
        requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).visibility = if (isShow) View.VISIBLE else View.GONE
        if (!isShow) {
            requireView().findViewById<QuestionAnswerView>(R.id.questionAnswerView).hideQaView()
        } else {
            requireView().findViewById<RightMenuView>(R.id.rightMenuView).deactiveMenu()
        }
        // The right menu container and the picture pager are INVISIBLE while the QA panel shows,
        // so they keep their layout space. Both become VISIBLE again when the panel is hidden.
        requireView().findViewById<LinearLayout>(R.id.fl_right_menu_container).visibility = if (!isShow) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<GeneralVpLayout<ImageData>>(R.id.generalvplayout_pics).visibility = if (isShow) View.INVISIBLE else View.VISIBLE
    }

    /**
     * This method and the two after it only control whether an entry appears in the right menu.
     * Opening an entry's panel is done by activateMenu.
     */
    fun showPatternViewMenu(isShow: Boolean) {
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).showMenu(RightMenuView.MenuType.PATTERN, isShow)
    }

    fun showKnowledgeViewMenu(isShow: Boolean) {
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).showMenu(RightMenuView.MenuType.TOPIC, isShow)
    }

    fun showPicViewMenu(isShow: Boolean) {
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).showMenu(RightMenuView.MenuType.PICS, isShow)
    }

    /**
     * The activation is posted with a 1 ms delay, so it runs after the current call returns rather
     * than at once.
     */
    fun activateMenu(menuType: RightMenuView.MenuType) {
        requireView().findViewById<RightMenuView>(R.id.rightMenuView).postDelayed({
            requireView().findViewById<RightMenuView>(R.id.rightMenuView).activateMenu(menuType)
        }, 1)
    }

    /**
     * A null list hides the pager. A non-null list, even an empty one, shows the pager and sets it
     * up again with ImageBlockHolderCreator and centred page dots.
     */
    fun setImageBlockList(imageBlockList: ArrayList<ImageData>?) {
        if (imageBlockList != null) {
            requireView().findViewById<GeneralVpLayout<ImageData>>(R.id.generalvplayout_pics)!!.visibility = View.VISIBLE
            requireView().findViewById<GeneralVpLayout<ImageData>>(R.id.generalvplayout_pics)
                .init(ImageBlockHolderCreator, imageBlockList)
                .setPageIndicator(
                    R.drawable.xizhi_topic_dot_s_c3c3c3_c_6_a,
                    R.drawable.xizhi_topic_dot_s_eaeaea_c_6_a
                )
                .setPageIndicatorAlign(GeneralVpLayout.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
        } else {
            requireView().findViewById<GeneralVpLayout<ImageData>>(R.id.generalvplayout_pics)!!.visibility = View.GONE
        }
    }

    /**
     * The TOPIC panel is activated only after the posted delay, so showKnowledgePoint runs on the
     * topic list view before the panel switch takes effect.
     */
    fun showKnowledgePointDialog(data: TopicBean) {
        activateMenu(RightMenuView.MenuType.TOPIC)
        requireView().findViewById<TopicListView>(R.id.knowledgePointView).showKnowledgePoint(data)
    }

    /**
     * 刷新题干
     */
    override fun updateProblemStem(coloredInputSectionBeanList: List<ColoredSection>) {
        // These IUpdateLatexBackgroundColor callbacks forward to the problems popup. They are
        // dropped while the popup has not been created.
        problemsPopupWindow?.updateProblemStem(coloredInputSectionBeanList)
    }

    /**
     * 刷新多个选项
     */
    override fun updateProblemOptions(optionIndices: IntArray, coloredInputSectionBeanListList: List<List<ColoredSection>>) {
        problemsPopupWindow?.updateProblemOptions(optionIndices, coloredInputSectionBeanListList)
    }

    override fun updateProblemOption(optionIndex: Int, coloredInputSectionBeanList: List<ColoredSection>) {
        problemsPopupWindow?.updateProblemOption(optionIndex, coloredInputSectionBeanList)
    }

    override fun resetProblem() {
        problemsPopupWindow?.resetProblem()
    }

    /**
     * Unlike showProblemsPopupWindow, this never creates the popup. The question is applied only
     * if the popup already exists.
     */
    override fun setCourseQuestionBean(questionBean: QuestionBean) {
        problemsPopupWindow?.setCourseQuestionBean(questionBean)
    }


    /**
     * newInstance stores both flags in the arguments bundle. The bundle stays with the fragment
     * when it is recreated, and onCreate reads the flags back.
     */
    companion object {

        private const val KEY_AUTO_LOAD_DATA = "KEY_AUTO_LOAD_DATA"
        private const val KEY_HIDE_TOOLBAR = "KEY_HIDE_TOOLBAR"
        fun newInstance(autoLoadData: Boolean = true, hideToolbar: Boolean = false): QuestionTeachFragment {
            return QuestionTeachFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_AUTO_LOAD_DATA, autoLoadData)
                    putBoolean(KEY_HIDE_TOOLBAR, hideToolbar)
                }
            }
        }
    }

    /**
     * 根据传递的position，移动这个item到顶部
     * @param n 需要滑动到的位置
     */
    private fun moveToPosition(n: Int) {
        // There are three cases. A target at or before the first visible row is brought into view
        // with scrollToPosition. A target inside the visible range is scrolled by its child's top,
        // so it lands at the top. A target after the last visible row is brought into view with
        // scrollToPosition.
        val firstItem: Int = analysisLayoutManager!!.findFirstVisibleItemPosition()
        val lastItem: Int = analysisLayoutManager!!.findLastVisibleItemPosition()
        if (n <= firstItem) { // 第一种可能:跳转位置在第一个可见项之前,使用scrollToPosition
            requireView().findViewById<RecyclerView>(R.id.rv_analysis).scrollToPosition(n)
        } else if (n <= lastItem) { // 第二种可能:跳转位置在第一个可见项之后，最后一个可见项之前，使用scrollBy
            // Child views are counted from the first visible row. With row 5 first visible and n =
            // 8, the child at index 3 is read, and the list scrolls by that child's top offset.
            val top: Int = (requireView().findViewById<RecyclerView>(R.id.rv_analysis).getChildAt(n - firstItem)).top
            requireView().findViewById<RecyclerView>(R.id.rv_analysis).scrollBy(0, top)
        } else { // 第三种可能:跳转位置在最后可见项之后，使用scrollToPosition
            requireView().findViewById<RecyclerView>(R.id.rv_analysis).scrollToPosition(n)
        }
    }
}
