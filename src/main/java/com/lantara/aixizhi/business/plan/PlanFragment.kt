/*
 * Shows one study plan as a summary card with tabbed chapter pages. It loads the plan whose id
 * came in the arguments or, when none did, the latest plan. Each onResume calls getPlanCardData,
 * which fills the card, switches between the plan area and the empty area, picks the action
 * buttons by status, and rebuilds two TabLayouts that both follow a single ViewPager2. The load
 * writes mPlanId, mPlanChapterData and mPlanMorePopupTag, and the click handlers, the more-menu
 * listener and the page adapter read them later, so every action works on the last loaded plan.
 * The load, start, finish and delete requests run on an IO thread and deliver on the main thread,
 * showing loading in onSubscribe and hiding it on success or error.
 */
package com.lantara.aixizhi.business.plan

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.customplan.CustomStudyPlanActivity
import com.lantara.aixizhi.net.AppNetManager.mStudyPlanService
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.views.XizhiUniversalDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlin.math.ceil

/**
 * Use newInstance to show a specific plan. A bare instance has no arguments, so mBundlePlanId
 * stays null and the latest plan is loaded.
 */
class PlanFragment : BaseFragment() {
    /**
     * Mediators for the sticky hint tab strip and the main tab strip. Both bind to the same
     * chapter pager, and every successful load detaches and replaces them.
     */
    var mHintTabLayoutMediator: TabLayoutMediator? = null
    var mTabLayoutMediator: TabLayoutMediator? = null
    /**
     * Id of the plan last shown, empty until the first successful load. Start, finish and delete
     * skip their request while it is blank, while the report buttons pass it on as it is.
     */
    var mPlanId = ""
    /**
     * Passed to PlanMorePopupWindow.setStatus: "reset" when the loaded plan has exactly zero
     * completed tasks, otherwise "finish". It is empty before the first load.
     */
    var mPlanMorePopupTag = ""
    /**
     * Chapters of the loaded plan. The pager adapter and the tab count read this list directly, so
     * replacing it only shows after the adapter is notified.
     */
    var mPlanChapterData = arrayListOf<PlanChapterNameBean>()
    /**
     * Created once with the fragment and kept across loads; it always reads the current
     * mPlanChapterData.
     */
    private var mPlanChapterDetailViewAdapter = PlanChapterDetailAdapter()

    /**
     * Completed share and full duration divided by 60, both filled by the last load and read only
     * for the study_plan_finish event.
     */
    private var mCompletion: Float? = .0f
    private var mDuration: Int? = 0

    /**
     * Built on first show, so requireContext is called only once the fragment is attached. The
     * callback reads mPlanId when tapped, so it opens the report of the plan loaded at that
     * moment.
     */
    private val mFinishDialog by lazy {
        PlanFinishDialog(requireContext()) {
            ActivityUtils.startActivity(
                StudyPlanFinishReportActivity.Companion.newInstance(activity, mPlanId)
            )
        }
    }

    /**
     * Plan id from the arguments. Null or empty means load the latest plan, keep the back arrow as
     * the layout sets it, and treat a finished plan as having no plan.
     */
    private var mBundlePlanId: String? = ""

    companion object {
        @JvmStatic
        fun newInstance(id: String) =
            PlanFragment().apply {
                // The "plan_id" key must match the one read in onAttach.
                arguments = Bundle().apply {
                    putString("plan_id", id)
                }
            }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Read here, before onCreateView, so initView and the first load in onResume already see
        // it.
        mBundlePlanId = arguments?.getString("plan_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun initView() {
        // Both the toolbar and the empty area are pushed below the status bar. When the host is
        // not a BaseActivity the padding is 0.
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_toolbar)
            .setPadding(0, (activity as? BaseActivity)?.getStatusBarHeight() ?: 0, 0, 0)

        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_fragment_no_plan_area)
            .setPadding(0, (activity as? BaseActivity)?.getStatusBarHeight() ?: 0, 0, 0)

        // The back arrow is shown only when a specific plan was passed in. Its click closes the
        // host only when the host is a PlanDetailActivity.
        if (!mBundlePlanId.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.xizhi_app_plan_fragment_back).visibility =
                View.VISIBLE
        }
        // Opens the study history on its study_plan tab, the same route the popup's onFinish uses,
        // and records an event.
        requireView().findViewById<TextView>(R.id.xizhi_app_plan_fragment_finished_plan)
            .setOnClickListener {
                ARouter.getInstance()
                    .build("/xizhi_app/StudyHistoryActivity")
                    .withString("tab", "study_plan")
                    .navigation()
                StatisticServiceImpl.appUtilRecord(EventData("study_plan_report"))
            }
        requireView().findViewById<ImageView>(R.id.xizhi_app_plan_fragment_back)
            .setOnClickListener {
                (activity as? PlanDetailActivity)?.finish()
            }
        // The event is recorded right after startPlan returns, whatever VipUtils then decides.
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_baoming)
            .setOnClickListener {
                startPlan()
                StatisticServiceImpl.appUtilRecord(EventData("study_plan_start_plan"))
            }
        // Opens the finish report for whatever mPlanId holds when tapped.
        requireView().findViewById<TextView>(R.id.xizhi_app_plan_btn_report)
            .setOnClickListener {
                ActivityUtils.startActivity(
                    StudyPlanFinishReportActivity.Companion.newInstance(activity, mPlanId)
                )
            }
        requireView().findViewById<TextView>(R.id.xizhi_app_plan_fragment_new_plan)
            .setOnClickListener {
                val intent = Intent()
                intent.setClass(requireActivity(), CustomStudyPlanActivity::class.java)
                startActivity(intent)
                StatisticServiceImpl.appUtilRecord(EventData("study_plan_plan_tab_go_to_create"))
            }

        // A new popup is built on each tap, so it always gets the current mPlanMorePopupTag.
        requireView().findViewById<ImageView>(R.id.xizhi_app_plan_fragment_title_more)
            .setOnClickListener {
                PlanMorePopupWindow(requireActivity())
                    .setStatus(mPlanMorePopupTag)
                    .setListener(mMorePopupWindowListener)
                    .show(requireView().findViewById(R.id.xizhi_app_plan_fragment_title_more))
            }

        // The adapter is set here, before any load. TabLayoutMediator needs the pager to have an
        // adapter by the time attach is called in getPlanCardData.
        requireView().findViewById<ViewPager2>(R.id.xizhi_app_plan_chapter_detail_view_pager).adapter =
            mPlanChapterDetailViewAdapter

        // Highlights the custom PlanTabItemView of the selected tab and clears the one left
        // behind. Tabs without that custom view are ignored.
        requireView().findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? PlanTabItemView)?.setFocus(true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? PlanTabItemView)?.setFocus(false)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

        // Same handling for the hint strip. Both mediators follow one pager, so a page change
        // selects the same position in both strips.
        requireView().findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout_hint)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? PlanTabItemView)?.setFocus(true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? PlanTabItemView)?.setFocus(false)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

        requireView().findViewById<ViewPager2>(R.id.xizhi_app_plan_chapter_detail_view_pager)
            .registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    // Rebinding the selected page makes its PlanChapterDetailView run setData
                    // again with the current chapter and mPlanId.
                    override fun onPageSelected(position: Int) {
                        requireView()
                            .findViewById<ViewPager2>(R.id.xizhi_app_plan_chapter_detail_view_pager)
                            .adapter?.notifyItemChanged(position)

                        // ViewPager2 does not expose its inner RecyclerView, so read it reflectively
                        val mRecyclerView =
                            requireView().findViewById<ViewPager2>(R.id.xizhi_app_plan_chapter_detail_view_pager).javaClass.getDeclaredField(
                                "mRecyclerView"
                            ).also {
                                it.isAccessible = true
                            }.get(requireView().findViewById<ViewPager2>(R.id.xizhi_app_plan_chapter_detail_view_pager)) as RecyclerView
                        val view =
                            mRecyclerView.layoutManager?.findViewByPosition(position)
                                ?.findViewWithTag<PlanChapterDetailView>("DetailView")
                        Log.e("height_cn", view.toString())
                    }
                }
            )

        // Fades the toolbar in over the first 20dp of scroll. Once scrolled past that, it shows or
        // hides the sticky hint tab strip depending on where the inline tab header sits.
        requireView().findViewById<NestedScrollView>(R.id.xizhi_app_plan_fragment_scroll_view)
            .setOnScrollChangeListener(object :
                NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    if (scrollY == 0) {
                        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_toolbar).alpha =
                            0f
                    } else if (1 <= scrollY && DensityUtil.dp2px(20f) > scrollY) {
                        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_toolbar).alpha =
                            scrollY * 1.0f / DensityUtil.dp2px(20f)
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_toolbar).alpha =
                            1f

                        // The hint strip is only checked in this branch, so below 20dp of scroll
                        // its state is left as it was.
                        val location = intArrayOf(0, 0)

                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_tab_layout_name).getLocationInWindow(
                            location
                        )

                        // This goes negative when the inline header has moved above the toolbar
                        // band, 48dp plus the status bar. For example, at y 200 with 48dp = 144px
                        // and a 72px status bar, 200 - 144 - 72 = -16, so the hint strip shows.
                        if (location[1] - DensityUtil.dp2px(
                                48f
                            ) - ((activity as? BaseActivity)?.getStatusBarHeight() ?: 0) < 0
                        ) {
                            // The fade starts only when the strip changes to visible, so a run of
                            // scroll events does not restart the animation.
                            if (requireView().findViewById<LinearLayout>(R.id.xizhi_app_plan_tab_layout_hint_area).visibility != View.VISIBLE) {
                                requireView().findViewById<LinearLayout>(R.id.xizhi_app_plan_tab_layout_hint_area).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.xizhi_app_plan_tablayout_hint_progress).animate()
                                    .setDuration(200)
                                    .alpha(1f)
                                    .start()
                            }
                        } else {
                            // Alpha is reset to 0 while the strip is hidden, so the next show
                            // fades in from nothing.
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_plan_tab_layout_hint_area).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_tablayout_hint_progress).alpha =
                                0f
                        }
                    }
                }
            })
    }


    override fun onResume() {
        super.onResume()

        // Reloads on every resume, including the return from the create, report and history
        // screens, so status and progress changes appear.
        getPlanCardData()
    }

    /**
     * Fetches the plan detail and redraws the whole card, buttons and chapter tabs from it. It is
     * also called after a successful start.
     */
    internal fun getPlanCardData() {
        // With no plan id in the arguments the latest plan is requested; otherwise the given id is
        // fetched.
        val planDetailApi = if (mBundlePlanId.isNullOrEmpty()) {
            mStudyPlanService.getLastStudyPlanDetail()
        } else {
            mStudyPlanService.getStudyPlanDetail(mBundlePlanId ?: "")
        }
        planDetailApi
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : BaseObserver<ResultData<StudyPlanDetailBean>>() {
                // On error only a toast is shown. Views and fields keep what the previous load
                // set.
                override fun onError(errorData: ErrorData) {
                    Log.e("PlanFragment", "获取计划信息出现问题: ${errorData.msg}")
                    Toast.makeText(activity, "出现问题，请稍后再试！", Toast.LENGTH_SHORT).show()
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    showLoading()
                }

                override fun onNext(t: ResultData<StudyPlanDetailBean>) {
                    // Shows the empty state when there is no data, or when the latest plan is
                    // already finished. A plan opened by id is still shown when finished.
                    if (t.data == null || (mBundlePlanId.isNullOrEmpty() && t.data?.status == "finished")) {
                        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_fragment_no_plan_area).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_fragment_has_plan_area).visibility =
                            View.GONE
                        dismissLoading()
                        return
                    }
                    // A null completed count is not equal to 0, so it gives "finish".
                    mPlanMorePopupTag = if (t.data?.completed_task_count == 0) {
                        "reset"
                    } else {
                        "finish"
                    }
                    requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_fragment_has_plan_area).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_fragment_no_plan_area).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.xizhi_app_plan_fragment_name).text =
                        t.data?.name

                    // Integer division: a full_duration of 150 gives mDuration 2, while the card
                    // below shows ceil(150 / 60f) = 3.
                    mDuration = (t.data?.full_duration ?: 0) / 60
                    // Float division: 3 completed of 4 tasks gives 0.75.
                    mCompletion =
                        (t.data?.completed_task_count ?: 0).toFloat() / (t.data?.task_count ?: 0)

                    requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_score).text =
                        (t.data?.target_score ?: "0").toString()
                    requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_time).text = ceil(
                        t.data?.full_duration?.toFloat()?.div(60) ?: 0f
                    ).toInt().toString()
                    requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step).text =
                        t.data?.completed_task_count?.toString() ?: "0"
                    requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step_total).text =
                        "/" + (t.data?.task_count.toString() ?: "0")
                    requireView().findViewById<TextView>(R.id.xizhi_app_plan_tablayout_hint_progress).text =
                        "任务进度${t.data?.completed_task_count}/${t.data?.task_count}"

                    // Counts that are equal, including both missing (0 == 0), get the gold "done"
                    // styling. Anything else gets the teal progress styling.
                    if ((t.data?.task_count ?: 0) == (t.data?.completed_task_count ?: 0)) {
                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step).setTextColor(
                            Color.parseColor("#FEBA1A")
                        )
                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step_total).setTextColor(
                            Color.parseColor("#FEBA1A")
                        )
                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step_status).text =
                            "特训完毕"
                    } else {
                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step).setTextColor(
                            Color.parseColor("#2ABDB2")
                        )
                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step_total).setTextColor(
                            Color.parseColor("#2ABDB2")
                        )
                        requireView().findViewById<TextView>(R.id.xizhi_app_plan_card_step_status).text =
                            "完成进度"
                    }

                    // Each known status sets all five controls. Any other status value leaves them
                    // as the layout or the previous load left them.
                    when (t.data?.status) {
                        "unlocked" -> {
                            requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_baoming).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_report_locked).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_btn_report).visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.xizhi_app_plan_fragment_title_more).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_fragment_title_finish_tag).visibility =
                                View.GONE
                        }
                        "locked" -> {
                            requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_baoming).visibility =
                                View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_report_locked).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_btn_report).visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.xizhi_app_plan_fragment_title_more).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_fragment_title_finish_tag).visibility =
                                View.GONE
                        }
                        "finished" -> {
                            requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_baoming).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.xizhi_app_plan_btn_report_locked).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_btn_report).visibility =
                                View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.xizhi_app_plan_fragment_title_more).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.xizhi_app_plan_fragment_title_finish_tag).visibility =
                                View.VISIBLE
                        }
                    }

                    // Replaced before the mediators attach, so the tab count and the page count
                    // both come from this response.
                    mPlanChapterData = t.data?.user_study_plan_chapters ?: arrayListOf()
                    mPlanId = t.data?.id ?: ""

                    // When every chapter is finished but the plan is not, the plan is finished
                    // automatically with the dialog. An empty chapter list also counts as all
                    // finished.
                    if (t.data?.status != "finished") {
                        var allFinish = true
                        for (item in mPlanChapterData) {
                            if (item.status != "finished") {
                                allFinish = false
                            }
                        }
                        if (allFinish) {
                            finishPlan(true)
                        }
                    }

                    // A TabLayoutMediator cannot be attached twice, so each load detaches the old
                    // pair before creating new ones. Otherwise the old pair would keep listening
                    // to the same pager and strips.
                    mHintTabLayoutMediator?.detach()
                    mTabLayoutMediator?.detach()

                    // attach clears the hint strip and asks this strategy for one tab per adapter
                    // item. Each tab gets a PlanTabItemView built from this response's chapter at
                    // that position, unfocused until the selection listener marks it.
                    mHintTabLayoutMediator = TabLayoutMediator(
                        requireView().findViewById(R.id.xizhi_app_plan_tab_layout_hint),
                        requireView().findViewById(R.id.xizhi_app_plan_chapter_detail_view_pager),
                        TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                            if (tab == null) {
                                requireView().findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout_hint)
                                    .addTab(
                                        requireView().findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout_hint)
                                            .newTab()
                                            .setCustomView(
                                                PlanTabItemView(requireContext()).apply {
                                                    setData(t.data?.user_study_plan_chapters?.get(position)!!)
                                                    setFocus(false)
                                                }
                                            )
                                    )
                            } else {
                                tab.customView = PlanTabItemView(requireContext()).apply {
                                    setData(t.data?.user_study_plan_chapters?.get(position)!!)
                                    setFocus(false)
                                }
                            }
                        })
                    // The main strip is built the same way from the same chapter list, so both
                    // strips always show matching tabs.
                    mTabLayoutMediator = TabLayoutMediator(
                        requireView().findViewById(R.id.xizhi_app_plan_tab_layout),
                        requireView().findViewById(R.id.xizhi_app_plan_chapter_detail_view_pager),
                        TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                            if (tab == null) {
                                requireView().findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout)
                                    .addTab(
                                        requireView().findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout)
                                            .newTab()
                                            .setCustomView(
                                                PlanTabItemView(requireContext()).apply {
                                                    setData(t.data?.user_study_plan_chapters?.get(position)!!)
                                                    setFocus(false)
                                                }
                                            )
                                    )
                            } else {
                                tab.customView = PlanTabItemView(requireContext()).apply {
                                    setData(t.data?.user_study_plan_chapters?.get(position)!!)
                                    setFocus(false)
                                }
                            }
                        })
                    // Attaching now reads the adapter count from the list set at 372, so tabs and
                    // pages line up.
                    mTabLayoutMediator?.attach()
                    mHintTabLayoutMediator?.attach()

                    // Rebinds every page against the new chapter list and mPlanId.
                    mPlanChapterDetailViewAdapter.notifyDataSetChanged()

                    // mPlanId is taken from this response before the all-chapters-finished check,
                    // so the finishPlan call above and the report buttons use this plan's id.
                    mPlanId = t.data?.id ?: ""

                    // Every path through onNext ends with dismissLoading.
                    dismissLoading()
                }
            })
    }

    /**
     * Hands the start request to VipUtils as its positive action. The request runs only if
     * VipUtils calls that action after verify().
     */
    private fun startPlan() {
        VipUtils.Builder(context)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_GROWTH_SCORE)
            .setType(VipUtils.VipType.LEARNING_PLAN)
            .setPositiveAction {
                // No plan has been loaded yet, so there is nothing to start.
                if (mPlanId.isBlank()) {
                    return@setPositiveAction
                }
                mStudyPlanService.startPlanById(PlanIdBean(mPlanId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : BaseObserver<ResultData<Any>>() {
                        override fun onError(errorData: ErrorData) {
                            dismissLoading()
                            Toast.makeText(
                                activity, "出现异常，请稍后再试！", Toast.LENGTH_SHORT
                            ).show()
                        }

                        // Like the other requests, this disposable is added to the fragment's
                        // disposables.
                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                            showLoading()
                        }

                        override fun onNext(t: ResultData<Any>) {
                            dismissLoading()
                            Toast.makeText(activity, "计划报名成功", Toast.LENGTH_SHORT).show()
                            // Reloading after a start refreshes the status, so the start button
                            // gives way to the buttons for the new status.
                            getPlanCardData()
                        }
                    })

            }.verify()
    }

    /**
     * Asks the server to finish the current plan. withAnim chooses between showing mFinishDialog
     * (used by the auto-finish in getPlanCardData) and opening the report screen directly (used by
     * the popup's end action).
     */
    internal fun finishPlan(
        withAnim: Boolean = false
    ) {
        if (mPlanId.isNotBlank()) {
            mStudyPlanService.finishPlanById(PlanIdBean(mPlanId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<ResultData<Any>>() {
                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        Toast.makeText(
                            activity, "出现异常，请稍后再试！", Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<Any>) {
                        dismissLoading()
                        if (withAnim) {
                            mFinishDialog.show()
                        } else {
                            ActivityUtils.startActivity(
                                StudyPlanFinishReportActivity.Companion.newInstance(
                                    activity, mPlanId
                                )
                            )
                        }
                    }
                })
        }

        // The event is recorded on every call, even when mPlanId is blank and no request was sent,
        // and before the request completes.
        val eventData = EventData("study_plan_finish")
        // Locale.ENGLISH keeps a dot as the decimal separator on every device, so 0.75 is sent as
        // "0.75" and 1/3 as "0.33".
        eventData.data = hashMapOf(
            "completion" to String.format(Locale.ENGLISH, "%.2f", mCompletion),
            "duration" to (mDuration ?: 0)
        )
        StatisticServiceImpl.appUtilRecord(eventData)
    }

    /**
     * Asks for confirmation, then deletes the current plan and opens the plan creation screen.
     */
    internal fun resetPlan() {
        XizhiUniversalDialog.Builder(requireContext())
            .setMessage("重新定制后，当前的计划不会保留，你确认要重新定制么？")
            .setNegativeButton("取 消") {
                it.dismiss()
            }
            .setPositiveButton("确 认") {
                // A blank mPlanId skips the delete, and the dialog just closes.
                if (mPlanId.isNotBlank()) {
                    mStudyPlanService.deletePlanById(PlanIdBean(mPlanId))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : BaseObserver<ResultData<Any>>() {
                            override fun onError(errorData: ErrorData) {
                                dismissLoading()
                                Toast.makeText(
                                    activity, "出现异常，请稍后再试！", Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onSubscribe(d: Disposable) {
                                showLoading()
                                addDisposable(d)
                            }

                            // The creation screen opens only after the delete succeeds. On error
                            // the user stays here with a toast.
                            override fun onNext(t: ResultData<Any>) {
                                dismissLoading()
                                val intent = Intent()
                                intent.setClass(requireActivity(), CustomStudyPlanActivity::class.java)
                                startActivity(intent)
                            }
                        })
                }
                // The dialog closes as soon as the request is sent, without waiting for the
                // result.
                it.dismiss()
            }.show()
    }

    /**
     * One listener is shared by every popup built in initView; it routes the popup's buttons back
     * into this fragment.
     */
    private val mMorePopupWindowListener by lazy {
        object : PlanMorePopupWindow.OnButtonClick {
            override fun onReset() {
                resetPlan()
            }

            /**
             * The negative button, "我不学了", ends the plan via finishPlan() without the dialog, so
             * the report opens on success. The positive button only closes the dialog.
             */
            override fun onShutDown() {
                XizhiUniversalDialog.Builder(requireContext())
                    .setMessage("结束计划后，未完成任务将不能再进行，你确认要结束计划么？")
                    .setNegativeButton("我不学了") {
                        finishPlan()
                        it.dismiss()
                    }
                    .setPositiveButton("再坚持一下") {
                        it.dismiss()
                    }
                    .show()
            }

            /**
             * Same history route as the finished-plan link in initView, without recording an
             * event.
             */
            override fun onFinish() {
                ARouter.getInstance()
                    .build("/xizhi_app/StudyHistoryActivity")
                    .withString("tab", "study_plan")
                    .navigation()
            }
        }
    }

    /**
     * Inner class so it reads the fragment's mPlanChapterData and mPlanId directly. One page is
     * created per chapter.
     */
    inner class PlanChapterDetailAdapter : RecyclerView.Adapter<PlanChapterDetailViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PlanChapterDetailViewHolder(
            PlanChapterDetailView(requireContext()).apply {
                // ViewPager2 requires its pages to fill it, so each page is given MATCH_PARENT in
                // both directions.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            })

        override fun getItemCount(): Int {
            return mPlanChapterData.size
        }

        /**
         * Pages that are not a PlanChapterDetailView are left unbound.
         */
        override fun onBindViewHolder(holder: PlanChapterDetailViewHolder, position: Int) {
            (holder.itemView as? PlanChapterDetailView)?.setData(mPlanChapterData[position], mPlanId)
        }


        /**
         * Each position is its own view type, so RecyclerView never reuses one position's page for
         * another and each chapter keeps its own PlanChapterDetailView.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    /**
     * Plain holder; all binding goes through the PlanChapterDetailView it wraps.
     */
    inner class PlanChapterDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
