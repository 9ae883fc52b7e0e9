/*
 * Drives the study home tab. It inflates the layout, wires taps that open other screens, and fills
 * the page from one homepage request. That request runs on each resume and on each
 * pull-to-refresh. getHomepageData subscribes on the io scheduler and handles results on the main
 * thread, then hands the data to the trophy, homework, holiday, plan-card, unread-badge and banner
 * sections. Views are looked up through requireView at each use, so that code must run while the
 * fragment's view exists. The toolbar fades in or out as scrolling crosses a fixed depth, and
 * isToolbarVisible records the last requested state.
 */
package com.lantara.aixizhi.business.study

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.classtask.SquadTaskActivity
import com.lantara.aixizhi.business.customplan.CustomStudyPlanActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.message.PushMessageActivity
import com.lantara.aixizhi.business.plan.StudyPlanFinishReportActivity
import com.lantara.aixizhi.business.study.bean.HomepageContentBeanV2
import com.lantara.aixizhi.business.study.bean.HomepageMiddleMessage
import com.lantara.aixizhi.business.study.view.HomepageHolidayPlanItem
import com.lantara.aixizhi.business.study.view.HomepageHomeworkView
import com.lantara.aixizhi.business.study.view.PlanCardView
import com.lantara.aixizhi.business.study.view.StudyBannerAdapter
import com.lantara.aixizhi.data.TrophyNumberBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.dialog.MainTrophyNumberDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lantara.xizhi_course.business.interact.InteractActivity
import com.lantara.xizhi_homework.business.practice.PracticeActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.youth.banner.Banner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 学习Fragment
 */
class StudyFragmentV2 : BaseFragment() {

    /**
     * Passes false for attachToRoot because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.xizhi_app_layout_fragment_study_v2,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView is called here, after onCreateView has returned the view, because every lookup
        // it makes goes through requireView.
        initView()
    }

    /**
     * Gives the toolbar area a top padding equal to the host's statusBarHeight when the host is a
     * BaseActivity, and 0 otherwise. It also attaches all static click, scroll and refresh
     * listeners once per created view.
     */
    override fun initView() {
        //页面适配
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_study_toolbar_area)
            .setPadding(0, (activity as? BaseActivity)?.statusBarHeight ?: 0, 0, 0)

        //nestedScrollView滑动监听
        requireView().findViewById<NestedScrollView>(R.id.xizhi_app_study_fragment_scroll_view)
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Compares scroll offsets in pixels with 133dp converted to pixels, which is
                    // 399px at a density of 3. This fires on every scroll event, but
                    // makeToolbarVisible returns early unless the threshold is crossed.
                    makeToolbarVisible(scrollY > DensityUtil.dp2px(133F))
                }
            })
        //错题
        val wrongQuestionArea =
            requireView().findViewById<RelativeLayout>(R.id.homepage_item_wrongquestion_rl)
        wrongQuestionArea.onSingleClick(800) {
            // The wrong-question list is opened only from the positive action given to this VIP
            // check, so verify decides whether that action is reached.
            VipUtils.Builder(context)
                .setType(VipUtils.VipType.ERROR_QUESTION)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_WRONGQUESTION)
                .setPositiveAction {
                    XiZhiWrongQuestion.launchWrongQuestionListPage()
                }
                .verify()
        }

        //练习题
        val practiceArea =
            requireView().findViewById<RelativeLayout>(R.id.homepage_item_practice_rl)
        practiceArea.onSingleClick(800) {
            ActivityUtils.startActivity(PracticeActivity::class.java)
        }

        //互动教学
        val interactArea =
            requireView().findViewById<LinearLayout>(R.id.homepage_item_interact_ll)
        interactArea.onSingleClick(800) {
            ActivityUtils.startActivity(InteractActivity::class.java)
        }

        // A pull-down reloads the same data that onResume loads. getHomepageData ends the spinner
        // with finishRefresh in both its success and error callbacks.
        requireView().findViewById<SmartRefreshLayout>(R.id.xizhi_app_study_fragment_refresh_view)
            .setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getHomepageData()
                }
            })
        // The footer is given zero height; only the pull-down refresh has a listener in this file.
        requireView().findViewById<SmartRefreshLayout>(R.id.xizhi_app_study_fragment_refresh_view)
            .setFooterHeight(0F)

        // 默认显示VIP标签
        requireView().findViewById<ImageView>(R.id.homepage_item_wrongquestion_vip_left_iv)
            .visibility = View.VISIBLE
        // Both VIP badges on the wrong-question entry are set visible here, and nothing in this
        // file hides them again.
        requireView().findViewById<ImageView>(R.id.homepage_item_wrongquestion_vip_bottom_iv)
            .visibility = View.VISIBLE

        //更多
        requireView().findViewById<TextView>(R.id.xizhi_main_study_fragment_more_tag)
            .setOnClickListener {
                ActivityUtils.startActivity(SquadTaskActivity::class.java)
            }

        requireView().findViewById<ImageView>(R.id.xizhi_app_study_toolbar_message)
            .onSingleClick(800) {
                ActivityUtils.startActivity(PushMessageActivity::class.java)
                // The statistics event is recorded after the message screen is started, and only
                // for taps accepted by onSingleClick.
                StatisticServiceImpl.appUtilRecord(EventData("click_homepage_message_center", null))
            }

        // Registers this fragment as the banner's lifecycle owner, so the banner receives this
        // fragment's lifecycle events.
        requireView().findViewById<Banner<*, *>>(R.id.xizhi_app_study_fragment_report_banner)
            .addBannerLifecycleObserver(this)
    }

    /**
     * 每次切换回这个fragment时都要通过网络请求更新下ui
     */
    override fun onResume() {
        super.onResume()
        // Each return to this fragment sends a new request, in addition to any started by a
        // pull-to-refresh.
        getHomepageData()
    }

    /**
     * Loads homepage content and applies it to the views. showLoading runs on subscribe, and
     * dismissLoading runs in both onError and onNext. Only a response with code 200 changes the
     * content; any other code ends the refresh and loading and leaves the previous content in
     * place.
     */
    private fun getHomepageData() {
        AppNetManager.mAppService.getHomepageContent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HomepageContentBeanV2>>() {
                override fun onError(errorData: ErrorData) {
                    // On failure the visible content is left unchanged; only the toast, refresh
                    // end and loading dismissal happen.
                    Toast.makeText(context, "出现异常，请稍后再试！", Toast.LENGTH_SHORT).show()
                    requireView()?.findViewById<SmartRefreshLayout>(R.id.xizhi_app_study_fragment_refresh_view)
                        ?.finishRefresh()
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // Hands the subscription to addDisposable from the base fragment.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<HomepageContentBeanV2>) {
                    requireView()?.findViewById<SmartRefreshLayout>(R.id.xizhi_app_study_fragment_refresh_view)
                        ?.finishRefresh()
                    if (t.code == 200) {
                        setTrophyData(t.data.trophy)
                        // These visibility choices for the empty-homework placeholder are
                        // provisional: the check after the holiday plan sets the placeholder
                        // again. For example, with no homework but a holiday plan, it is shown
                        // here and then hidden.
                        if (t.data.homework == null) {
                            requireView()?.findViewById<LinearLayout>(R.id.xizhi_app_study_plan_card_homework_none)
                                ?.visibility = View.VISIBLE
                            requireView()?.findViewById<HomepageHomeworkView>(R.id.xizhi_app_study_plan_card_homework)
                                ?.visibility = View.GONE
                        } else {
                            requireView()?.findViewById<LinearLayout>(R.id.xizhi_app_study_plan_card_homework_none)
                                ?.visibility = View.GONE
                            requireView()?.findViewById<HomepageHomeworkView>(R.id.xizhi_app_study_plan_card_homework)
                                ?.visibility = View.VISIBLE
                            // The non-null assertion relies on the null check in the if above.
                            requireView()?.findViewById<HomepageHomeworkView>(R.id.xizhi_app_study_plan_card_homework)
                                ?.setData(t.data.homework!!)
                        }
                        val planCardView =
                            requireView().findViewById<PlanCardView>(R.id.xizhi_app_fragment_study_plan_card_view)
                        // The card receives study_plan even when it is null. A null plan also asks
                        // MainActivity, when that is the host, to show its plan popup.
                        planCardView.setData(t.data.study_plan)
                        if(t.data.study_plan == null){
                            (activity as? MainActivity)?.showPlanPopupWindow()
                        }
                        // A new listener replaces the old one on every successful load. gotoReport
                        // reads the plan id from the response of the most recent load.
                        planCardView.setListener(object : PlanCardView.Listener {
                            override fun gotoPlan() {
                                (activity as? MainActivity)?.switchTab(1)
                                StatisticServiceImpl.appUtilRecord(EventData("study_plan_continue"))
                            }

                            override fun makePlan(integer: Int?) {
                                val intent = Intent()
                                intent.setClass(planCardView.context, CustomStudyPlanActivity::class.java)
                                startActivity(intent)
                                // Records "study_plan_next_plan" only when integer is 1. Any other
                                // value, including null, records
                                // "study_plan_homepage_go_to_create".
                                StatisticServiceImpl.appUtilRecord(EventData(if(integer == 1) "study_plan_next_plan" else "study_plan_homepage_go_to_create"))
                            }

                            override fun gotoReport() {
                                ActivityUtils.startActivity(
                                    StudyPlanFinishReportActivity.newInstance(
                                        activity,
                                        t.data.study_plan?.id
                                    )
                                )
                            }

                        })
                        // The comparison is with false, so the unread dot shows only for an
                        // explicit false; true or null hides it.
                        requireView().findViewById<View>(R.id.xizhii_app_study_toolbar_message_unread_status).visibility = if(t.data.message_center_read_all == false) View.VISIBLE else View.GONE

                        // A null list leaves the banner exactly as the previous load set it.
                        setReportBannerData(t.data.middle_message_list)
                        if (t.data.holiday_plan == null) {
                            requireView().findViewById<HomepageHolidayPlanItem>(R.id.xizhi_app_holiday_plan_card)
                                .visibility = View.GONE
                        } else {
                            requireView().findViewById<HomepageHolidayPlanItem>(R.id.xizhi_app_holiday_plan_card)
                                .visibility = View.VISIBLE
                            requireView().findViewById<HomepageHolidayPlanItem>(R.id.xizhi_app_holiday_plan_card)
                                .setData(t.data.holiday_plan!!)
                        }
                        // Decides the final state of the placeholder. It is visible, and the
                        // homework/holiday list is hidden, only when both homework and
                        // holiday_plan are null. If either is present, the list shows and the
                        // placeholder hides.
                        if (t.data.holiday_plan == null && t.data.homework == null) {
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_study_homework_holiday_list_ll)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_study_plan_card_homework_none)
                                .visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_study_plan_card_homework_none)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_study_homework_holiday_list_ll)
                                .visibility = View.VISIBLE
                        }
                        val fadeAnim: AlphaAnimation = AlphaAnimation(0.8f, 1.0f)
                        fadeAnim.duration = 600
                        fadeAnim.fillAfter = true

                    }
                    // Runs whatever code the response carries, so the loading indicator always
                    // ends after a delivered result.
                    dismissLoading()
                }
            })
    }

    /**
     * Null returns without touching the banner, an empty list hides it, and a non-empty list shows
     * it and installs a fresh adapter. That adapter gets a copy of the list made by toMutableList.
     */
    fun setReportBannerData(messageList:List<HomepageMiddleMessage>?){
        if(messageList == null){
            return
        }
        requireView().findViewById<Banner<*, *>>(R.id.xizhi_app_study_fragment_report_banner).isVisible(!messageList.isNullOrEmpty())
        if(!messageList.isNullOrEmpty()) {
            // The adapter's callback hides the banner. It stays hidden until a later load sets it
            // visible again through isVisible.
            val bannerAdapter = StudyBannerAdapter(messageList.toMutableList()){
                //回调时隐藏banner
                requireView().findViewById<Banner<*, *>>(R.id.xizhi_app_study_fragment_report_banner).gone()
            }
            requireView().findViewById<Banner<HomepageMiddleMessage, StudyBannerAdapter>>(R.id.xizhi_app_study_fragment_report_banner).setAdapter(bannerAdapter, true)
        }
    }

    /**
     * 展示用户获得的奖杯数
     */
    fun setTrophyData(trophyData: TrophyNumberBean) {
        // Counts the toolbar number up from 0 to total over 400 ms, speeding up toward the end.
        // With a total of 50, the text passes through intermediate integers and settles on 50.
        // Every successful load restarts the count from 0.
        val anim = ValueAnimator.ofInt(0, trophyData.total)
        anim.duration = 400
        anim.interpolator = AccelerateInterpolator()
        anim.addUpdateListener {
            // Uses the nullable view, so updates that arrive after the view is gone are skipped
            // instead of throwing.
            view?.findViewById<TextView>(R.id.xizhi_app_study_toolbar_trophy)?.text = "${it.animatedValue}"
        }
        anim.start()
        // The click listener is replaced on each load, so the dialog always shows the trophyData
        // passed in most recently.
        requireView()?.findViewById<TextView>(R.id.xizhi_app_study_toolbar_trophy)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MainTrophyNumberDialog(requireContext(),trophyData).show()
            }
        })
    }

    /**
     * Holds the last requested toolbar state. Only a change from this value starts an animation;
     * it starts as false.
     */
    private var isToolbarVisible = false
    private fun makeToolbarVisible(visible: Boolean) {
        // Repeated calls with the same value do nothing. If scrolling goes from 100px to 500px to
        // 600px with a threshold of 399px, only the step to 500px animates.
        if (visible == isToolbarVisible) {
            return
        }
        isToolbarVisible = visible
        val toolbar = (requireView().findViewById<RelativeLayout>(R.id.xizhi_app_study_toolbar_area))
        // Only alpha is animated, over 500 ms to 1 or 0; the toolbar's visibility flag is not
        // changed.
        toolbar?.animate()?.alpha(if (visible) 1F else 0F)?.setDuration(500)?.start()
    }

}
