/*
 * Drives the wrong-question screen: a ViewPager shows a wrong-question list on page 0 and a
 * knowledge map on page 1, and a slide-down panel lists books, chapters and sections to filter by.
 * Loading is a chain of calls. topicStructure fetches the edition and its node list into
 * WrongQuestionModel. If the list is not empty, topicQuestionHistory fetches per-node counts.
 * filterWQBookBeanList then turns both into a book/chapter/section tree for the panel, and the raw
 * JSON goes to the map. Filters are edited on a pending query object (mTempQueryData) and compared
 * with the last applied one (queryData); both live in the model. refreshFragments hands the
 * pending query to the fragments and then copies it into the applied one. Two flags decide when
 * the history must be fetched again: activityStopped and loadHistorySuccess.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestion

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.R
import com.lorvora.xizhi_wrongquestion.business.booklist.OnIDSelectedListener
import com.lorvora.xizhi_wrongquestion.business.booklist.WrongQuestionBookListAdapter
import com.lorvora.xizhi_wrongquestion.business.knowledgemap.KnowledgeMapFragment
import com.lorvora.xizhi_wrongquestion.business.wrongquestionlist.WrongQuestionListFragment
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQBookNodeData
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQStatisticNodeData
import com.lorvora.xizhi_wrongquestion.common.dto.data.WrongQuestionQueryData
import com.lorvora.xizhi_wrongquestion.common.events.SwitchQuestionEvent
import com.lorvora.xizhi_wrongquestion.util.localdata.LocalDataManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class WrongQuestionActivity : BaseActivity(), View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnIDSelectedListener {
    private val eventBus: EventBus by lazy { EventBus.getDefault() }
    /**
     * Holds the state shared by all the methods below: the pending and applied queries, the raw
     * node list, the built tree collections and the history JSON string. The activity reads and
     * writes them only through this model.
     */
    private val wrongQuestionModel = WrongQuestionModel(this)
    private var questionFragment: WrongQuestionListFragment? = null
    private var knowledgeMapFragment: KnowledgeMapFragment? = null
    private var mList: ArrayList<Fragment>? = null
    private var bookListAdapter: WrongQuestionBookListAdapter? = null
    /**
     * Set in onStop and cleared in onResume. Together with loadHistorySuccess it feeds
     * needRefreshQuestionHistory.
     */
    private var activityStopped: Boolean = false
    /**
     * Set only through notifyLoadBookListSuccess. It is true after a history load whose onNext
     * finished without a JSONException, and is reset by an error or by onStop.
     */
    private var loadHistorySuccess: Boolean = false
    /**
     * Stays false until the first updateKnowledgeMapFragment call. That first call then always
     * asks the map to reload its history data.
     */
    private var initKnowledgeMap = false
    /**
     * changeEdition stores the picker indices here, and subjectEdition(grade, edition) preselects
     * them the next time the picker opens.
     */
    private var gradePosition = 0
    private var editionPosition = 0
    private var optionsPickerView: OptionsPickerView<String>? = null
    /**
     * Its change() is called at the end of every setSubjectEditionName, if a listener is set.
     */
    private var listener: OnEditionChangeListener? = null
    /**
     * 是否在重新获取错题历史后刷新知识图谱
     * 进入知识图谱时：检查错题历史获取情况，没有加载成功则在加载完成后刷新知识图谱，否则不需要刷新知识图谱
     */
    private var requestHistoryForKnowledgeMap = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_wrongquestion_activity_wrongquestion)
        eventBus.register(this)
        initView()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Only the stop flag is cleared here. loadHistorySuccess stays false after a stop, so
        // needRefreshQuestionHistory still returns true until the next successful history load.
        activityStopped = false
        loadData()
    }

    override fun onStop() {
        super.onStop()
        // Both flags force the next filter-panel opening or knowledge-map page selection to fetch
        // the history again.
        activityStopped = true
        loadHistorySuccess = false
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()

        closeLoadingDialog()
    }

    private fun unregisterEventBus() {
        // 清空 Sticky 对应的缓存
        eventBus.removeStickyEvent(SwitchQuestionEvent::class.java)
        eventBus.unregister(this)
    }

    /**
     * Handles a sticky SwitchQuestionEvent on the main thread. It copies pattern_id and
     * subsection_id from the event's JSON into the pending query and refreshes only the question
     * list. The event is removed only when parsing succeeds, so it is handled once. Page 0 is
     * selected whether or not the JSON parsed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun executeSwitchQuestionEvent(event: SwitchQuestionEvent) {
        val jsonStr = event.jsonStr
        try {
            val jsonObject = JSONObject(jsonStr)
            val tempQueryData = mTempQueryData
            tempQueryData.pattern_id = jsonObject.optString("pattern_id")
            tempQueryData.subsection_id = jsonObject.optString("subsection_id")
            // The assignment goes through the setter, which stores the object back into
            // wrongQuestionModel.
            mTempQueryData = tempQueryData

            refreshFragments(true, false)
            eventBus.removeStickyEvent(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val vp: ViewPager = findViewById(R.id.vp_content)
        vp.currentItem = 0
    }

    private fun initView() {
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener(this)
        val tvQuestion: TextView = findViewById(R.id.tv_question)
        // Tags 0 and 1 match the ViewPager page indices and the two branches of updateSwitchTv.
        tvQuestion.tag = 0
        tvQuestion.setOnClickListener(this)
        val tvKnowledgeMap: TextView = findViewById(R.id.tv_knowledgemap)
        tvKnowledgeMap.tag = 1
        tvKnowledgeMap.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_export).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_choose).setOnClickListener(this)

        // 设置错误类型切换的内容
        initFragments()
        // The adapter reads mList directly, so initFragments must run before the adapter is
        // attached. Index 0 is the question list and index 1 is the knowledge map.
        val myPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return mList!!.size
            }

            override fun getItem(p0: Int): Fragment {
                return mList!![p0]
            }
        }
        findViewById<ViewPager>(R.id.vp_content).adapter = myPagerAdapter
        // 保留全部页面，切换时不销毁
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = mList!!.size
        findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Highlights the matching tab and shows the export button only on the question page.
            // On the map page, if the history is stale, it sets requestHistoryForKnowledgeMap and
            // fetches again, and checkToKnowledgeMapFragment refreshes the map after the load. If
            // the history is fresh, the map is not touched here.
            override fun onPageSelected(position: Int) {
                val isQuestionFragment = position == 0
                updateSwitchTv(
                    findViewById(
                        if (isQuestionFragment) R.id.tv_question
                        else R.id.tv_knowledgemap
                    )
                )
                findViewById<ImageView>(R.id.iv_export).visibility =
                    if (isQuestionFragment) View.VISIBLE else View.GONE
                if (!isQuestionFragment) {
                    // 如果是知识图谱 Fragment 需要检查过期情况
                    if (needRefreshQuestionHistory()) {
                        requestHistoryForKnowledgeMap = true
                        // 重新请求错题历史数据后触发 updateKnowledgeMapFragment
                        topicStructure()
                    }
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })

        findViewById<LinearLayout>(R.id.layout_choose).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_choose).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_choose).itemAnimator = null
        // Checkbox changes reach onCheckedChanged, which writes show_revised into the pending
        // query. They are applied only when the panel closes through refreshFragments.
        findViewById<AppCompatCheckBox>(R.id.checkbox_questions_show_right).setOnCheckedChangeListener(
            this
        )
        val checkboxLayout = findViewById<View>(R.id.checkbox_layout)
        findViewById<View>(R.id.bottom_gray).setOnClickListener(this)
        // Clicking the row around the checkbox is handled in onClick, which flips the checkbox and
        // so triggers onCheckedChanged.
        checkboxLayout.setOnClickListener(this)
        findViewById<TextView>(R.id.questions_show_all).setOnClickListener(this)
        // tv_cancel is visible only while exporting. Cancelling always goes through the
        // confirmation dialog.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            showCancelExportPdfDialog()
        }
        // Fetches the grade and edition lists from the model and then opens the picker built by
        // subjectEdition(grade, edition).
        findViewById<ImageButton>(R.id.activity_xizhi_wrong_question_subject_switch).setOnClickListener {
            subjectEdition()
        }
    }

    /**
     * The insertion order fixes the page order that the tab tags, the ViewPager adapter and
     * onPageSelected's position == 0 test all depend on.
     */
    private fun initFragments() {
        mList = ArrayList()
        // 错题集
        questionFragment = WrongQuestionListFragment()
        // The host listener lets the list fragment switch toolbar buttons while a PDF export runs.
        questionFragment!!.setHost(mQuestionFragmentListener())
        mList!!.add(questionFragment!!)
        // 知识图谱
        knowledgeMapFragment = KnowledgeMapFragment()
        mList!!.add(knowledgeMapFragment!!)
    }

    private fun mQuestionFragmentListener(): WrongQuestionListFragment.Listener {
        return object : WrongQuestionListFragment.Listener {
            /**
             * While exporting, only the cancel button shows and the export and filter buttons are
             * hidden. When export ends the opposite holds.
             */
            override fun onExportingPdfStatusChange(isExporting: Boolean) {
                findViewById<TextView>(R.id.tv_cancel).visibility =
                    if (isExporting) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.iv_export).visibility =
                    if (isExporting) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.iv_choose).visibility =
                    if (isExporting) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * 如果数据有更新或上次获取失败，获取错题历史数据
     */
    private fun loadQuestionHistoryData() {
        if (needRefreshQuestionHistory()) {
            topicStructure()
        }
    }

    fun showLoadingDialog() {
        showLoading()
    }

    fun closeLoadingDialog() {
        dismissLoading()
    }

    override fun onClick(view: View) {
        // Taps that ClickUtil.isFastDoubleClick reports as too quick are dropped before any branch
        // runs.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            // Closes the panel, applies the pending query to both fragments, then shows the
            // question page.
            R.id.tv_question -> {
                hideBookListView()
                refreshFragments(true, true)
                findViewById<ViewPager>(R.id.vp_content).currentItem = 0
            }
            R.id.tv_knowledgemap -> {
                onKnowledgeMapClick()
            }
            R.id.iv_export -> {
                onExportClick()
            }
            R.id.iv_choose -> {
                onChooseClick()
            }
            // Clears the location filters, resets the filter icon to its normal state and applies
            // the result to both fragments.
            R.id.questions_show_all -> {
                // 隐藏筛选界面
                hideBookListView()
                findViewById<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.xizhi_wrongquestion_icon_choose_normal)
                showAll()
            }
            R.id.checkbox_layout -> {
                // Flipping isChecked in code also fires onCheckedChanged, so this path updates
                // show_revised just like a direct tap.
                findViewById<AppCompatCheckBox>(R.id.checkbox_questions_show_right).isChecked =
                    !findViewById<AppCompatCheckBox>(
                        R.id.checkbox_questions_show_right
                    ).isChecked
            }
            // Tapping the gray area below the panel closes it and applies the pending query
            // without changing the page.
            R.id.bottom_gray -> {
                hideBookListView()
                refreshFragments(true, true)
            }
        }
    }

    /**
     * If the filter panel is open, the first tap only closes it and applies the pending query, and
     * the page stays put. Otherwise selecting page 1 lets onPageSelected decide whether to fetch
     * the history again.
     */
    private fun onKnowledgeMapClick() {
        AnalysisUtil.onEvent("ClassificationMapView")
        val choose = findViewById<LinearLayout>(R.id.layout_choose)
        if (choose.visibility == View.VISIBLE) {
            // 隐藏筛选界面
            hideBookListView()
            refreshFragments(true, true)
            return
        }
        findViewById<ViewPager>(R.id.vp_content).currentItem = 1
    }

    /**
     * Follows the same pattern: with the panel open, the tap only closes and applies. Export mode
     * starts only when the panel was already closed.
     */
    private fun onExportClick() {
        AnalysisUtil.onEvent("ClickWrongQuestionExport")
        val choose = findViewById<LinearLayout>(R.id.layout_choose)
        if (choose.visibility == View.VISIBLE) {
            // 隐藏筛选界面
            hideBookListView()
            refreshFragments(true, true)
            return
        }
        enterExportMode(true)
    }

    /**
     * Switches the list fragment into or out of check mode. Entering shows the export title and
     * hides the export button and the tab bar; passing false restores them. The cancel dialog's
     * confirm button calls this with false.
     */
    fun enterExportMode(enter: Boolean) {
        questionFragment!!.switchCheckMode(enter)
        findViewById<TextView>(R.id.tv_export_wrong_question_title).visibility =
            if (enter) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_export).visibility =
            if (enter) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_tab).visibility =
            if (enter) View.GONE else View.VISIBLE
    }

    /**
     * Toggles the panel. Closing applies the pending query. Opening fetches the history again only
     * when needRefreshQuestionHistory says it is stale, so the panel can show fresh counts.
     */
    fun onChooseClick() {
        AnalysisUtil.onEvent("ClickFilter")

        val choose = findViewById<LinearLayout>(R.id.layout_choose)
        // 隐藏筛选界面
        if (choose.visibility == View.VISIBLE) {
            hideBookListView()
            refreshFragments(true, true)
        } else {
            /* 显示筛选界面
            * 点击筛选后，要根据数据更新情况，获取最新数据
            * */
            showBookListView()

            // 如果数据有更新或上次获取失败，获取错题历史数据
            loadQuestionHistoryData()
        }
    }

    private fun updateSwitchTv(tvSwitch: View) {
        // A view without an Int tag matches neither branch and leaves both tabs unchanged.
        when (tvSwitch.tag as Int?) {
            // The question tab gets the left-rounded background and white text, and the map tab is
            // cleared to plain dark text.
            0 -> {
                findViewById<TextView>(R.id.tv_knowledgemap).setBackgroundDrawable(null)
                findViewById<TextView>(R.id.tv_knowledgemap)
                    .setTextColor(resources.getColor(R.color.xizhi_1B1B4E))
                findViewById<TextView>(R.id.tv_question).setBackgroundResource(R.drawable.xizhi_wrongquestion_bg_s_1b1b4e_c_8_l)
                findViewById<TextView>(R.id.tv_question)
                    .setTextColor(resources.getColor(R.color.xizhi_FFFFFF))
            }
            // This is the mirror case: the map tab gets the right-rounded background.
            1 -> {
                findViewById<TextView>(R.id.tv_question).setBackgroundDrawable(null)
                findViewById<TextView>(R.id.tv_question)
                    .setTextColor(resources.getColor(R.color.xizhi_1B1B4E))
                findViewById<TextView>(R.id.tv_knowledgemap).setBackgroundResource(R.drawable.xizhi_wrongquestion_bg_s_1b1b4e_c_8_r)
                findViewById<TextView>(R.id.tv_knowledgemap)
                    .setTextColor(resources.getColor(R.color.xizhi_FFFFFF))
            }
        }
    }

    override fun onBackPressed() {
        // While in PDF check mode, back only opens the cancel dialog and the activity stays open.
        if (onBackClick())
            return
        super.onBackPressed()
    }

    private fun onBackClick(): Boolean {
        // whether in pdf export mode
        if (questionFragment!!.isCheckMode()) {
            showCancelExportPdfDialog()
            return true
        }
        return false
    }

    private fun showCancelExportPdfDialog() {
        // The left button has no action. The right button leaves export mode through
        // enterExportMode(false).
        XizhiDialog(this)
            .setTitleTv(R.string.xizhi_wrong_question_confirm_give_up_export)
            .setLeftButton(R.string.xizhi_wrong_question_cancel, null)
            .setRightButton(R.string.xizhi_wrong_question_confirm, Runnable { enterExportMode(false) })
            .highlightRight()
            .show()
    }

    /**
     * Creates a new adapter on each successful history load and attaches it to rv_choose. The
     * collections come from filterWQBookBeanList: kept books in order, chapters keyed by book id,
     * sections keyed by chapter id, and counts keyed by node id.
     */
    fun updateBookListView(
            bookListData: ArrayList<WQBookNodeData>?,
            idBookChaptersHashMap: HashMap<String, ArrayList<WQBookNodeData>>?,
            idChapterSectionsHashMap: HashMap<String, ArrayList<WQBookNodeData>>?,
            statisticNodeDataHashMap: HashMap<String, WQStatisticNodeData>?
    ) {
        bookListAdapter = WrongQuestionBookListAdapter()
        bookListAdapter!!.setData(
                bookListData,
                idBookChaptersHashMap,
                idChapterSectionsHashMap,
                statisticNodeDataHashMap
        )
        bookListAdapter!!.setOnIDSelectedListener(this)
        findViewById<RecyclerView>(R.id.rv_choose).adapter = bookListAdapter
        bookListAdapter!!.notifyDataSetChanged()
    }

    fun showBookListView() {
        findViewById<LinearLayout>(R.id.layout_choose).visibility = View.VISIBLE
    }

    fun hideBookListView() {
        findViewById<LinearLayout>(R.id.layout_choose).visibility = View.GONE
    }

    // 更新 错题集 Fragment
    fun updateQuestionFragment() {
        // The list reloads only when the pending query differs from the applied one, so reapplying
        // an unchanged filter does nothing.
        if (needRefreshCondition()) {
            questionFragment!!.updateParams()
        }
    }

    // 刷新 知识图谱 Fragment
    fun updateKnowledgeMapFragment() {
        // The first flag says whether the filters changed. The second forces a reload of history
        // data when it is stale or the map was never loaded. For example, on the first call
        // initKnowledgeMap is false, so the second argument is true even right after a successful
        // load.
        knowledgeMapFragment!!.reLoadKnowledgeMap(
                needRefreshCondition(),
                needRefreshQuestionHistory()
                        || !initKnowledgeMap
        )
        // 标记知识图谱已初始化
        initKnowledgeMap = true
    }

    /**
     * 比较获取的 QueryData 是否与本地保存的一致。确认是否需要重新刷新知识图谱 和 错题集 Fragment
     */
    fun needRefreshCondition(): Boolean {
        // Compares by toString text. If no applied query exists yet, an empty one is created and
        // stored first, so the result is true as soon as the pending query's text differs from a
        // fresh WrongQuestionQueryData.
        val tempQueryData = mTempQueryData

        var queryData = this.queryData
        if (queryData == null) {
            queryData = WrongQuestionQueryData()
            this.queryData = queryData
        }
        return queryData.toString() != tempQueryData.toString()
    }

    /**
     * 判断错题数据是否需要再重新刷新
     */
    fun needRefreshQuestionHistory(): Boolean {
        // Example: after onStop then onResume, activityStopped is false but loadHistorySuccess is
        // still false, so this returns true until a history load succeeds.
        return activityStopped || !loadHistorySuccess
    }

    /**
     * Copies only book, chapter, section and show_revised. pattern_id and subsection_id in
     * oldQueryData keep their earlier values.
     */
    fun updateQueryData(oldQueryData: WrongQuestionQueryData, tempQueryData: WrongQuestionQueryData) {
        oldQueryData.book_id = tempQueryData.book_id
        oldQueryData.chapter_id = tempQueryData.chapter_id
        oldQueryData.section_id = tempQueryData.section_id
        oldQueryData.show_revised = tempQueryData.show_revised
    }

    fun notifyLoadBookListSuccess(success: Boolean) {
        loadHistorySuccess = success
    }

    /**
     * Consumes the flag set in onPageSelected, so the map is refreshed once per such request. The
     * question list is left alone here.
     */
    fun checkToKnowledgeMapFragment() {
        if (requestHistoryForKnowledgeMap) {
            requestHistoryForKnowledgeMap = false
            refreshFragments(false, true)
        }
    }

    /**
     * Reached from changeEdition. It reloads the structure, and then the history, for the chosen
     * edition id.
     */
    fun setEditionId(id: String?) {
        topicStructure(id)
    }

    // 加载 拆书辅导知识图谱 的数据
    fun setWrongQuestionJson(json: String?) {
        // Passes the teaching material string from LocalDataManager together with the raw history
        // response. A null json throws at the !! here.
        knowledgeMapFragment!!.refresh(LocalDataManager.getTeachingMaterial(), json!!)
    }

    /**
     * Builds a two-level picker with grade names and the edition names of each grade, preselected
     * at the last chosen indices. Example: options1 = 1 and options2 = 0 set the label to grade[1]
     * + "·" + edition[1][0], then call changeEdition(1, 0). The cast relies on the inner lists
     * being ArrayLists, as subjectEdition() builds them.
     */
    fun subjectEdition(grade: List<String>, edition: List<List<String>>) {
        optionsPickerView =
                OptionsPickerBuilder(
                    this@WrongQuestionActivity,
                        OnOptionsSelectListener { options1, options2, _, _ ->
                            findViewById<TextView>(R.id.activity_xizhi_wrong_question_subject_version).text =
                                    "${grade[options1]}·${(edition[options1] as ArrayList<*>)[options2]}"
                            changeEdition(options1, options2)
                        }
                )
                        .setTitleText("教材选择")
                        .setSelectOptions(gradePosition, editionPosition)
                        .setCancelColor(resources.getColor(R.color.xizhi_3B4664))
                        .setTitleColor(resources.getColor(R.color.xizhi_1B1B4E))
                        .setSubmitColor(resources.getColor(R.color.xizhi_57CAC6))
                        .setOutSideColor(0x7F000000)
                        .build()
        optionsPickerView!!.setPicker(grade, edition)
        optionsPickerView!!.show()
    }

    /**
     * Called with each topicStructure result. Besides setting the label, it refreshes the map,
     * reveals the switch button and notifies the edition listener.
     */
    fun setSubjectEditionName(name: String?) {
        findViewById<TextView>(R.id.activity_xizhi_wrong_question_subject_version).text = name
        updateKnowledgeMapFragment()
        findViewById<ImageButton>(R.id.activity_xizhi_wrong_question_subject_switch).visibility =
            View.VISIBLE
        listener?.change()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        var tempQueryData = mTempQueryData
        // The getter never returns null, so this branch does not run.
        if (tempQueryData == null) {
            tempQueryData = WrongQuestionQueryData()
            mTempQueryData = tempQueryData
        }
        bookListAdapter?.setCheck(isChecked)
        // show_revised is 1 when checked and 0 otherwise. The adapter gets the same flag and is
        // redrawn, but the fragments see it only when the panel is closed.
        if (isChecked) tempQueryData.show_revised = 1
        else tempQueryData.show_revised = 0
        bookListAdapter?.notifyDataSetChanged()
    }

    /**
     * The panel reports a book, chapter and section choice. pattern_id and subsection_id, which a
     * SwitchQuestionEvent may have set, are cleared so the location filter replaces them. The
     * filter icon turns highlighted only if the result differs from the applied query.
     */
    override fun onIDSelected(bookId: String, chapterId: String, sectionId: String) {
        val tempQueryData = mTempQueryData
        tempQueryData.book_id = bookId
        tempQueryData.chapter_id = chapterId
        tempQueryData.section_id = sectionId
        tempQueryData.pattern_id = null
        tempQueryData.subsection_id = null
        if (needRefreshCondition()) {
            findViewById<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.xizhi_wrongquestion_icon_choose_light)
        }
        // 隐藏筛选界面
        hideBookListView()
        refreshFragments(true, true)
    }

    /**
     * 根据新的查询条件，构造入参，并刷新对应的 Fragment
     * @param refreshQuestionFragment         是否刷新错题集 Fragment
     * @param refreshKnowledgeMapFragment     是否刷新知识图谱 Fragment
     */
    private fun refreshFragments(
            refreshQuestionFragment: Boolean,
            refreshKnowledgeMapFragment: Boolean
    ) {
        transferQueryDataParams(mTempQueryData, refreshQuestionFragment, refreshKnowledgeMapFragment)
    }

    /* mTempQueryData 为缓冲对象(辅助查询条件处理、交互用) */
    private var mTempQueryData: WrongQuestionQueryData
        get() {
            var tempQueryData = wrongQuestionModel.tempQueryData
            if (tempQueryData == null) {
                tempQueryData = WrongQuestionQueryData()
                mTempQueryData = tempQueryData
            }
            return tempQueryData
        }
        set(tempQueryData) {
            wrongQuestionModel.tempQueryData = tempQueryData
        }

    /**
     * 把本页最新的查询条件传递给新的 Fragment 已进行数据更新
     * @param queryData 错题集 Fragment 最新的错题查询条件
     * @param refreshQuestionFragment   是否刷新错题集 Fragment
     * @param refreshKnowledgeMapFragment   是否刷新知识图谱 Fragment
     */
    private fun transferQueryDataParams(
            queryData: WrongQuestionQueryData,
            refreshQuestionFragment: Boolean,
            refreshKnowledgeMapFragment: Boolean
    ) {
        // Both fragments receive this same Bundle with three keys: the query, the history JSON
        // string and the teaching material.
        val bundle = Bundle()
        bundle.putParcelable("book_list_query", queryData)
        bundle.putString("score_top_question_history_json_str", getScoreTopQueHistoryJSONStr())
        bundle.putString("topic_structure", LocalDataManager.getTeachingMaterial())
        if (refreshQuestionFragment) {
            questionFragment!!.arguments = bundle
            updateQuestionFragment()
        }
        if (refreshKnowledgeMapFragment) {
            knowledgeMapFragment!!.arguments = bundle
            updateKnowledgeMapFragment()
        }
        bundle.clear()

        // 记录最新的查询条件(要放在更新Fragment之后)
        if (needRefreshCondition()) {
            val tempQueryData = mTempQueryData
            // queryData cannot be null here, because needRefreshCondition just created it if it
            // was missing.
            updateQueryData(this.queryData!!, tempQueryData)
        }
    }

    override fun showAll() {
        // Clears every location and pattern filter but keeps show_revised, then applies the result
        // to both fragments.
        val queryData = mTempQueryData
        queryData.book_id = null
        queryData.chapter_id = null
        queryData.section_id = null
        queryData.subsection_id = null
        queryData.pattern_id = null

        refreshFragments(true, true)
    }

    fun setEditionChangeListener(listener: OnEditionChangeListener?) {
        this.listener = listener
    }

    fun getScoreTopQueHistoryJSONStr(): String? {
        return wrongQuestionModel.scoreTopQueHistoryJSONStr
    }

    var queryData: WrongQuestionQueryData?
        get() {
            return wrongQuestionModel.queryData
        }
        set(queryData) {
            wrongQuestionModel.queryData = queryData
        }

    private fun loadData() {
    }

    //网络请求获取书本所有内容（错题和知识图谱，同时也是知识图谱的数据）
    fun topicQuestionHistory() {
        // onLogin first marks the load failed and then runs onError, which marks it again, shows
        // the message and closes the loading dialog.
        wrongQuestionModel.topicQuestionHistory(object : WrongQuestionModel.OnModelListener<String> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onError(errorData: ErrorData) {
                notifyLoadBookListSuccess(false)
                showToast(errorData.msg)
                closeLoadingDialog()
            }

            override fun onLogin(errorData: ErrorData) {
                notifyLoadBookListSuccess(false)
                onError(errorData)
            }

            override fun onCompleted() {
                closeLoadingDialog()
            }

            // Order matters: build the tree, attach it to the panel, feed the map, settle any
            // pending map refresh, and only then mark success. A JSONException thrown earlier
            // therefore leaves loadHistorySuccess false and goes through onError.
            override fun onNext(responseBody: String) {
                try {
                    filterWQBookBeanList() //构建目录列表
                    updateBookListView(
                        wrongQuestionModel.bookListData,
                        wrongQuestionModel.idBookChaptersHashMap,
                        wrongQuestionModel.idChapterSectionsHashMap,
                        wrongQuestionModel.statisticNodeDataHashMap
                    )
                    setWrongQuestionJson(responseBody)
                    checkToKnowledgeMapFragment()
                    notifyLoadBookListSuccess(true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val errorData = ErrorData()
                    errorData.msg = e.message
                    onError(errorData)
                }
            }
        })
    }

    /**
     * 过滤错题列表
     */
    @Throws(JSONException::class)
    private fun filterWQBookBeanList() {
        val wqBookBeanList = wrongQuestionModel.wqBookBeanArrayList
        var chapterBeanList: ArrayList<WQBookNodeData>? = null
        var sectionBeanList: ArrayList<WQBookNodeData>? = null
        var bookOrder: Long = 0
        //构建本地书籍列表
        val finalWQBookBeanList = ArrayList<WQBookNodeData>()
        val idBookChaptersHashMap = HashMap<String, ArrayList<WQBookNodeData>>()
        val idChapterSectionsHashMap = HashMap<String, ArrayList<WQBookNodeData>>()
        val statisticNodeDataHashMap = HashMap<String, WQStatisticNodeData>()
        finalWQBookBeanList.clear()
        idBookChaptersHashMap.clear()
        idChapterSectionsHashMap.clear()
        statisticNodeDataHashMap.clear()
        // The model now points at these fresh collections, and the loop below fills them in place.
        wrongQuestionModel.bookListData = finalWQBookBeanList
        wrongQuestionModel.idBookChaptersHashMap = idBookChaptersHashMap
        wrongQuestionModel.idChapterSectionsHashMap = idChapterSectionsHashMap
        wrongQuestionModel.statisticNodeDataHashMap = statisticNodeDataHashMap

        //遍历错题对象列表
        val scoreTopQueHistoryJSONStr = wrongQuestionModel.scoreTopQueHistoryJSONStr
        // With an empty history string the collections stay empty and the panel shows nothing.
        if (!TextUtils.isEmpty(scoreTopQueHistoryJSONStr)) {
            val jSONObject = JSONObject(scoreTopQueHistoryJSONStr)
            val data = jSONObject.optJSONObject("data")
            //构建统计数据Hash表
            val bookJSONObject = data.optJSONObject("book")
            val chapterJSONObject = data.optJSONObject("chapter")
            val sectionJSONObject = data.optJSONObject("section")
            if (wqBookBeanList != null) {
                val size = wqBookBeanList.size
                var wqBookBeanI: WQBookNodeData
                for (i in 0 until size) {
                    wqBookBeanI = wqBookBeanList[i]
                    val type = wqBookBeanI.type
                    val id = wqBookBeanI.id
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                        continue
                    }
                    when (type) {
                        "book" -> {
                            // putStatNodeHashMap records the counts before the check below, so
                            // books that are skipped still have entries in
                            // statisticNodeDataHashMap.
                            val statisticNodeData =
                                putStatNodeHashMap(statisticNodeDataHashMap, bookJSONObject, id)
                            if (statisticNodeData != null) {
                                // Keeps a node only if it has unrevised errors. Example: error_num
                                // 3 and revised_num 1 give 2, so the node is kept; 2 and 2 give 0,
                                // so it is skipped.
                                if (statisticNodeData.error_num - statisticNodeData.revised_num <= 0) {
                                    continue
                                }
                                // Only the first kept book hides its top divider line. Every later
                                // book shows it.
                                if (bookOrder == 0L) {
                                    wqBookBeanI.topLineVisibility = View.GONE
                                } else {
                                    wqBookBeanI.topLineVisibility = View.VISIBLE
                                }
                                initBookNodeData(wqBookBeanI)
                                finalWQBookBeanList.add(wqBookBeanI)
                                // A new chapter list is started for each kept book. Chapters that
                                // follow are added to it until the next kept book.
                                chapterBeanList = ArrayList<WQBookNodeData>()
                                idBookChaptersHashMap[id] = chapterBeanList
                                bookOrder++
                            }
                        }

                        "chapter" -> {
                            val statisticNodeData =
                                putStatNodeHashMap(statisticNodeDataHashMap, chapterJSONObject, id)
                            if (statisticNodeData != null) {
                                if (statisticNodeData.error_num - statisticNodeData.revised_num <= 0) {
                                    continue
                                }
                                // Chapters that come before any kept book are dropped, because no
                                // chapter list exists yet.
                                if (chapterBeanList != null) {
                                    initBookNodeData(wqBookBeanI)
                                    chapterBeanList.add(wqBookBeanI)
                                    sectionBeanList = ArrayList<WQBookNodeData>()
                                    idChapterSectionsHashMap[id] = sectionBeanList
                                }
                            }
                        }

                        "section" -> {
                            val statisticNodeData =
                                putStatNodeHashMap(statisticNodeDataHashMap, sectionJSONObject, id)
                            if (statisticNodeData != null) {
                                if (statisticNodeData.error_num - statisticNodeData.revised_num <= 0) {
                                    continue
                                }

                                // Sections that come before any kept chapter are dropped in the
                                // same way.
                                if (sectionBeanList != null) {
                                    initBookNodeData(wqBookBeanI)
                                    sectionBeanList.add(wqBookBeanI)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化书目样式
     * @param bookNodeData
     */
    private fun initBookNodeData(bookNodeData: WQBookNodeData?) {
        // Sets the expand icon, the dot background and the name and count colours that the book
        // list adapter uses for a collapsed, unselected row.
        if(bookNodeData != null) {
            bookNodeData.iconResId = R.mipmap.xizhi_wrongquestion_icon_expand
            bookNodeData.iconDrawableResId = R.drawable.xizhi_wrongquestion_bg_dot_818599_s_5
            bookNodeData.nameColResId = R.color.xizhi_3B4664
            bookNodeData.totalNumColResId = R.color.xizhi_B3B5C5
        }
    }

    /**
     * Reads the entry for key from one level of the statistics JSON and caches it under that key.
     * It returns null when the level or the entry is missing, which makes the caller skip the
     * node. Missing count fields become 0 through optInt.
     */
    private fun putStatNodeHashMap(
        statisticNodeDataHashMap: HashMap<String, WQStatisticNodeData>,
        itemJsonObject: JSONObject?,
        key: String
    ): WQStatisticNodeData? {
        if (itemJsonObject != null) {
            // 不排除统计 revised_nums
            val value = itemJsonObject.optJSONObject(key)
            if (null != value) {
                val statisticNodeData = WQStatisticNodeData()
                statisticNodeData.question_num = value.optInt("question_num")
                statisticNodeData.correct_num = value.optInt("correct_num")
                statisticNodeData.error_num = value.optInt("error_num")
                statisticNodeData.revised_num = value.optInt("revised_num")
                statisticNodeDataHashMap[key] = statisticNodeData
                return statisticNodeData
            }
        }
        return null
    }

    /**
     * Remembers the picker indices and asks the model for the matching edition id. On success the
     * id goes through setEditionId to topicStructure. The error and login callbacks are empty, so
     * a failure shows nothing.
     */
    fun changeEdition(grade: Int, edition: Int) {
        gradePosition = grade
        editionPosition = edition
        wrongQuestionModel.getEditionId(
            grade,
            edition,
            object : WrongQuestionModel.OnModelListener<String> {
                override fun onStart() {

                }

                override fun onError(errorData: ErrorData) {

                }

                override fun onLogin(errorData: ErrorData) {

                }

                override fun onCompleted() {

                }

                override fun onNext(data: String) {
                    setEditionId(data)
                }
            })
    }

    /**
     * JvmOverloads adds a no-argument overload that passes a null editionId.
     */
    @JvmOverloads
    fun topicStructure(editionId: String? = null) {
        wrongQuestionModel.topicStructure(
            editionId,
            object : WrongQuestionModel.OnModelListener<String> {
                override fun onStart() {
                    showLoadingDialog()
                }

                override fun onError(errorData: ErrorData) {
                    showToast(errorData.msg)
                    closeLoadingDialog()
                }

                override fun onLogin(errorData: ErrorData) {
                    onError(errorData)
                }

                override fun onCompleted() {

                }

                // The result is the edition name. The node list is then checked: if it is empty,
                // the loading dialog closes and "无数据" is shown; otherwise topicQuestionHistory
                // runs, and its own callbacks close the dialog because onCompleted here does
                // nothing.
                override fun onNext(data: String) {
                    setSubjectEditionName(data)
                    //构建本地书籍列表
                    var wqBookBeanArrayList = wrongQuestionModel.wqBookBeanArrayList
                    // Ensures the model holds a non-null list, so later reads of
                    // wqBookBeanArrayList find an empty list rather than null.
                    if (wqBookBeanArrayList == null) {
                        run {
                            wqBookBeanArrayList = ArrayList()
                            wqBookBeanArrayList?.clear()
                            wrongQuestionModel.wqBookBeanArrayList = wqBookBeanArrayList
                        }
                    }
                    if ((wqBookBeanArrayList?.size ?: 0) <= 0) {
                        closeLoadingDialog()
                        ToastUtils.showShort("无数据")
                    } else {
                        topicQuestionHistory()
                    }
                }
            })
    }

    /**
     * Fetches grades and their syllabuses and hands two index-aligned lists to the picker:
     * gradeList[i] is a grade name and editionList[i] holds that grade's edition names.
     */
    fun subjectEdition() {
        wrongQuestionModel.getSubjectEdition(object :
            WrongQuestionModel.OnModelListener<ResultData<ArrayList<GradeBean>>> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onError(errorData: ErrorData) {
                closeLoadingDialog()
                showToast(errorData.msg)
            }

            override fun onLogin(errorData: ErrorData) {
                onError(errorData)
            }

            override fun onCompleted() {
                closeLoadingDialog()
            }

            override fun onNext(data: ResultData<ArrayList<GradeBean>>) {
                val grades = data.data
                val gradeList = ArrayList<String>()
                val editionList = ArrayList<List<String>>()
                // Positional destructuring takes the second component of GradeBean as the syllabus
                // list and the fourth as the grade name.
                for ((_, syllabuses, _, gradeName) in grades) {
                    gradeList.add(gradeName)
                    val editions = ArrayList<String>()
                    // The second component of each syllabus entry is used as the edition name.
                    for ((_, editionName) in syllabuses) {
                        editions.add(editionName)
                    }
                    editionList.add(editions)
                }
                subjectEdition(
                    gradeList, editionList
                )
                closeLoadingDialog()
            }
        })
    }

    /**
     * change() is called after each edition name update in setSubjectEditionName.
     */
    interface OnEditionChangeListener {
        fun change()
    }
}
