/*
 * Shows one holiday plan's detail. On each resume it fetches the plan for the hosting activity's
 * holiday id, then fills the completion-status view, the task list and the toolbar title, and
 * stops the pull-to-refresh spinner. The task list is built in this order: start test, then units,
 * then finish test, each tagged with a type and the plan id. The fragment listens on the default
 * EventBus from view creation to view destruction and opens a finish-status dialog on rank events
 * or on an unseen expiry. The timestamp set in onResume is what onPause uses to report the stay in
 * seconds.
 */
package com.lantara.aixizhi.business.holidayhomework

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantara.aixizhi.R
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.dialog.XizhiHolidayFinishStatusDialog
import com.lantara.aixizhi.view.holidayplan.HolidayReportActivity
import com.lantara.aixizhi.view.holidayplan.HolidaySummaryActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayHomeworkDetailResponseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.event.HolidayFinishAnimEvent
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.xizhi_app_layout_fragment_holiday_homework.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HolidayHomeworkFragment : BaseFragment() {

    /**
     * Counts onResume calls so that only the first load passes isFirstRefresh as true to the task
     * view.
     */
    private var mRefreshCount = 0

    private val mEventBus: EventBus by lazy {
        EventBus.getDefault()
    }

    private var isToolbarVisible = false
    /**
     * Reset on every onResume, so the duration sent from onPause covers only the latest visible
     * stretch.
     */
    private var mCurrentTime: Long? = System.currentTimeMillis()

    /**
     * Taken from the host activity on every load. It becomes an empty string when the activity
     * returns null.
     */
    var mHolidayId: String = ""

    var mHolidayDetailBean: HolidayHomeworkDetailResponseBean? = null

    var mHolidayFinishStatusDialog: XizhiHolidayFinishStatusDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so each recreated view registers exactly
        // once.
        mEventBus.register(this)
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_holiday_homework, container, false)
    }

    override fun onDestroyView() {
        mEventBus.unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragmentView()
    }

    fun loadFragmentData(isFirstRefresh: Boolean = true) {
        // The cast assumes the host is HolidayHomeworkActivity. Any other host throws
        // ClassCastException here.
        mHolidayId = (activity as HolidayHomeworkActivity).getHolidayId() ?: ""
        object : BaseObserver<ResultData<HolidayHomeworkDetailResponseBean>>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<HolidayHomeworkDetailResponseBean>) {
                // Only code 200 updates the views. Any other code keeps the previous data but
                // still ends the refresh below.
                if (t.code == 200) {
                    mHolidayDetailBean = t.data
                    holiday_homework_fragment_completion_status.setCompletionStatusData(mHolidayDetailBean)
                    holiday_homework_fragment_task.setHolidayHomworkTaskData(formatHolidayTaskAndTestData(), isFirstRefresh, this@HolidayHomeworkFragment)
                    holiday_homework_fragment_task.setActivity(activity)
                    holiday_homework_fragment_toolbar_title.setText(mHolidayDetailBean?.name)
                    // A status of "finished" picks the unlocked report icon. The same check gates
                    // the report click and isHolidayPlanFinish.
                    val drawable = if (TextUtils.equals(mHolidayDetailBean?.status, "finished")) {
                        ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_fragment_study_report_top_unlock)
                    } else {
                        ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_fragment_study_report_top)
                    }
                    // setCompoundDrawables draws only within the drawable's bounds, so they must
                    // be set before it is attached.
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight);
                    holiday_homework_fragment_study_report_tv.setCompoundDrawables(null,null,drawable,null)
                    // Plan has expired and the user has not seen the expiry notice yet
                    if (mHolidayDetailBean?.expire_viewed == false) {
                        if (mHolidayDetailBean?.is_expired == true) {
                            mHolidayFinishStatusDialog = XizhiHolidayFinishStatusDialog(2)
                            mHolidayFinishStatusDialog?.setAction {
                              HolidayReportActivity.startById(mHolidayId)
                            }
                            // fragmentManager is null once the fragment is detached, and then no
                            // dialog is shown.
                            fragmentManager?.run {
                                mHolidayFinishStatusDialog?.show(this,"XizhiHolidayFinishStatusDialog")
                            }
                        }
                    }
                }
                // Runs for every response code, so the spinner stops even when the data is not
                // applied.
                holiday_homework_fragment_smart_refresh.finishRefresh()
            }

            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
                holiday_homework_fragment_smart_refresh.finishRefresh()
            }
        }.run {
            AppNetManager.mHolidayService.getHolidayHomeworkDetail(mHolidayId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this)
        }
    }

    /**
     * The beans are changed in place, not copied. For example, a start test, three units and a
     * null finish test give four entries: the start test with type 1, then the units with type 0.
     * A missing test or unit list is simply skipped.
     */
    private fun formatHolidayTaskAndTestData(): ArrayList<HolidayTaskAndTestBaseBean> {
        val holidayTaskAndTestBaseBeans = ArrayList<HolidayTaskAndTestBaseBean>()

        var testBaseBean = mHolidayDetailBean?.holiday_start_test
        testBaseBean?.type = 1
        testBaseBean?.holiday_id = mHolidayDetailBean?.id
        testBaseBean?.let {
            holidayTaskAndTestBaseBeans.add(it)
        }

        var taskBaseBeans = mHolidayDetailBean?.unit_list
        taskBaseBeans?.takeIf { it.isNotEmpty() }
            ?.forEach {
                it.type = 0
                it.holiday_id = mHolidayDetailBean?.id
                holidayTaskAndTestBaseBeans.add(it)
            }

        testBaseBean = mHolidayDetailBean?.holiday_finish_test
        testBaseBean?.type = 2
        testBaseBean?.holiday_id = mHolidayDetailBean?.id
        testBaseBean?.let {
            holidayTaskAndTestBaseBeans.add(it)
        }

        return holidayTaskAndTestBaseBeans
    }

    private fun initFragmentView() {
        holiday_homework_fragment_back_fl.onSingleClick {
            activity?.onBackPressed()
        }

        holiday_homework_fragment_smart_refresh.let {
            // Only pull-to-refresh is offered. A refresh calls loadFragmentData with its default
            // isFirstRefresh of true.
            it.setEnableLoadMore(false)
            it.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadFragmentData()
                }
            })
        }

        // Clicks do nothing until the plan status is "finished".
        holiday_homework_fragment_study_report_tv.onSingleClick {
               if (TextUtils.equals(mHolidayDetailBean?.status,"finished")){
                   HolidayReportActivity.startById(mHolidayId)
                   val event  = EventData("click_holiday_plan_report",null)
                   StatisticServiceImpl.appUtilRecord(event)
               }
        }

        holiday_homework_fragment_nest_scrollview.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The title fades in after scrolling past 20dp. At density 3 that is 60px.
                val isVisible = scrollY > DensityUtil.dp2px(20f)
                makeToolbarVisible(isVisible)
            }

        })
    }

    override fun onResume() {
        super.onResume()

        // The first resume loads with isFirstRefresh true. Later resumes pass false, so returning
        // to the page refreshes without the first-load treatment.
        if (mRefreshCount == 0) {
            loadFragmentData(true)
        } else {
            loadFragmentData(false)
        }
        mRefreshCount++
        mCurrentTime = System.currentTimeMillis()

    }

    fun isHolidayPlanFinish():Boolean{
        return TextUtils.equals(mHolidayDetailBean?.status,"finished")
    }

    private fun makeToolbarVisible(isVisible: Boolean) {
        // The title animates only when visibility changes, so scrolling does not restart the fade
        // on every pixel.
        if (isVisible != isToolbarVisible) {
            isToolbarVisible = isVisible
            holiday_homework_fragment_toolbar_title.animate()
                .alpha(if (isVisible) 1f else 0f)
                .setDuration(500).start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Report how many seconds the page stayed visible
        val currentTime = System.currentTimeMillis()
        // Integer division truncates. For example, 95,400 ms becomes 95. If mCurrentTime were
        // null, the difference would be taken from zero.
        val duration = ((currentTime - (mCurrentTime ?: 0)) / 1000).toInt()
        val event = EventData("holiday_plan_stay_duration",null)
        event.data = hashMapOf<String, Any>("duration" to duration)
        StatisticServiceImpl.appUtilRecord(event)
    }

    /**
     * No threadMode is given, so the handler runs on the thread that posts the event.
     */
    @Subscribe
    fun onHolidayFinishAnimEvent(event: HolidayFinishAnimEvent) {
        // A null or -1 rank means there is nothing to show, so no dialog is created.
        if(event.rank == null || event.rank == -1){
            return
        }


        mHolidayFinishStatusDialog = XizhiHolidayFinishStatusDialog(event.type, event.rank)
        mHolidayFinishStatusDialog?.setAction {
            // Types 1 and 2 open the report and any other type opens the summary. Both use an
            // empty id when the event carries none.
            when (event.type) {
                1, 2 -> {
                    HolidayReportActivity.startById(event.id ?: "")
                }
                else -> {
                    HolidaySummaryActivity.startById(event.id?:"")
                }
            }

        }
        fragmentManager?.run {
            mHolidayFinishStatusDialog?.show(this, "XizhiHolidayFinishStatusDialog")
        }
    }
}
