/*
 * Lists the user's finished study plans, fetched page by page from the plan service with the
 * status "finished". Every request goes through loadData: a refresh resets mPage to 1 and replaces
 * the rows, while a load-more appends rows and advances mPage once its page arrives. Responses
 * arrive on the main thread, where they end the matching indicator on the recycler view or switch
 * it to its empty view. Each row shows the plan's name, finish date and minutes studied, plus a
 * completed marker or a progress ring, and opens PlanDetailActivity with the plan id when tapped.
 */
package com.lantara.aixizhi.business.plan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lantara.aixizhi.R
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_ui_lib.XiZhiRingProgressBar
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

/**
 *已完成计划列表
 */
class FinishedStudyPlanListFragment : BaseFragment() {

    /**
     * One-based number of the page the next request asks for; a refresh sets it back to 1 and it
     * goes up by one only after a successful load-more.
     */
    private var mPage: Int = 1

    /**
     * Lazy so that the adapter, which passes the fragment's activity as its context, is built on
     * first use in onViewCreated, when the fragment is attached.
     */
    private val mAdapter: FinishedPlanAdapter by lazy { FinishedPlanAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.xizhi_app_fragment_finished_study_plan,
            container, false
        )
    }

    /**
     * Sets up the recycler view with the adapter, a refresh listener that reloads from page 1, and
     * the empty-state image and text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        XizhiRefreshRecyclerView.init()
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
            .setAdapter(mAdapter)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
            .setOnRefreshListener {
                loadData(true)
            }
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
            .setupEmptyView(R.drawable.xizhi_ui_empty_view, R.string.xizhi_course_no_data)
    }

    /**
     * Runs on every resume, so the list is asked to refresh again after returning from the
     * PlanDetailActivity that a row tap opened.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
            .refresh()
    }

    /**
     * isRefresh decides both how new rows are merged and which loading indicator is finished, in
     * onError and in onNext alike.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            mPage = 1
        }
        val observer = object : BaseObserver<ResultData<PlanListResultBean>>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                ToastUtils.showShort(errorData.msg)
                if (isRefresh) {
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
                        .finishRefresh()
                } else {
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
                        .finishLoadMore(false, true)
                }
            }

            override fun onNext(t: ResultData<PlanListResultBean>) {
                // An empty page only toggles the empty view; the adapter keeps whatever rows it
                // already had.
                if (t.data.items.isEmpty()) {
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
                        .showEmptyView(true)
                } else {
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
                        .showEmptyView(false)
                    // Clearing just before adding makes a refresh replace the list, while a
                    // load-more appends to it.
                    if (isRefresh) {
                        mAdapter.clear()
                    }
                    mAdapter.addAll(t.data.items)
                }
                if (isRefresh) {
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
                        .finishRefresh()
                } else {
                    // The has-more flag is computed before mPage is raised: on page 2 of 3, 2 < 3
                    // gives true and mPage becomes 3; on page 3 of 3 it gives false.
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.xizhi_app_finished_study_plan_fragment_rv)
                        .finishLoadMore(true, mPage < t.data.page_info.total_page)
                    mPage++
                }
            }
        }
        // The request runs on the io scheduler and its callbacks on the main thread, which the
        // observer's view calls need.
        AppNetManager.mStudyPlanService.getPlanList("finished", mPage)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Rows are FinishedPlanBean items; this only inflates the row layout, and
     * FinishedPlanViewHolder.setData fills it in.
     */
    private inner class FinishedPlanAdapter : RecyclerArrayAdapter<FinishedPlanBean>(activity) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            return FinishedPlanViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.xizhi_app_layout_finished_plan_item, parent, false)
            )
        }
    }

    inner class FinishedPlanViewHolder(itemView: View) :
        BaseViewHolder<FinishedPlanBean>(itemView) {
        override fun setData(data: FinishedPlanBean) {
            super.setData(data)
            itemView.apply {
                findViewById<TextView>(R.id.xizhi_app_finished_plan_item_name).apply {
                    text = data.name
                }
                // finish_time is in seconds and SimpleDateFormat expects milliseconds, hence the
                // multiplication by 1000.
                SimpleDateFormat("yyyy-MM-dd").format(data.finish_time * 1000).apply {
                    findViewById<TextView>(R.id.xizhi_app_finished_plan_item_date).text =
                        "结束时间：" + this
                }
                // Integer division drops the remainder, so a full_duration of 125 shows as 2
                // minutes.
                findViewById<TextView>(R.id.xizhi_app_finished_plan_item_time).text =
                    "学习时长：" + (data.full_duration / 60).toString() + "分钟"
                // Set again on every bind, so a recycled row opens the plan it shows now and not
                // an earlier one.
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent()
                        intent.setClass(itemView.context, PlanDetailActivity::class.java)
                        intent.putExtra("plan_id", data.id)
                        startActivity(intent)
                    }

                })
                // Equal counts, including 0 of 0, show the finished layout; otherwise the ring and
                // its number show the completed share.
                if (data.completed_task_count == data.task_count) {
                    findViewById<LinearLayout>(R.id.xizhi_app_finished_plan_item_unfinished_ll).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.xizhi_app_finished_plan_item_finish_ll).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.xizhi_app_finished_plan_item_unfinished_ll).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.xizhi_app_finished_plan_item_finish_ll).visibility =
                        View.GONE
                    // Converting to Float before dividing keeps the fraction: 3 of 8 tasks gives
                    // 37.5, truncated to 37. If task_count is 0 while some tasks are completed,
                    // the result is Infinity and toInt gives Int.MAX_VALUE.
                    findViewById<XiZhiRingProgressBar>(R.id.xizhi_app_finished_plan_item_unfinished_progressbar).setProgress(
                        (data.completed_task_count.toFloat() / data.task_count * 100).toInt()
                    )
                    findViewById<TextView>(R.id.xizhi_app_finished_plan_item_unfinished_progress_tv).text =
                        ((data.completed_task_count.toFloat() / data.task_count) * 100).toInt()
                            .toString()
                }
            }
        }
    }

    companion object {
        /**
         * A plain factory that takes no arguments.
         */
        fun getInstance(): FinishedStudyPlanListFragment {
            return FinishedStudyPlanListFragment()
        }
    }

}
