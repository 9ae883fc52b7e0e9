/*
 * Shows a paged, pull-to-refresh list of holiday homework filtered by a type argument. getInstance
 * stores the type in the arguments, and onCreate reads it before the lazy adapter is first built,
 * so the adapter gets that type. Refresh and load-more both go through loadData, which fetches
 * page mCurPage + 1 on an IO thread and handles the result on the main thread. mCurPage and
 * mHasMore hold the paging state between calls.
 */
package com.lantara.aixizhi.business.holidayhomework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.PageData
import com.lantara.xizhi_homework.business.practice.PracticeActivity
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_app_layout_fragment_holiday_homework_list.*

/**
 * 假期作业列表
 */
class HolidayHomeworkListFragment : BaseFragment() {

    private var mType = 0

    // Lazy so it is built after onCreate has set mType, and only once the fragment is attached,
    // since requireActivity throws otherwise.
    private val mAdapter: HolidayHomeworkListAdapter by lazy { HolidayHomeworkListAdapter(requireActivity(), mType) }

    private var mHasMore = true
    // Last page number returned by the server; 0 means nothing is loaded yet, so the next response
    // replaces the list instead of appending.
    private var mCurPage = 0

    companion object {

        /**
         * 参数类型
         */
        private const val ARG_TYPE = "ARG_TYPE"

        /**
         * 全部
         */
        const val TYPE_ALL = 0

        /**
         * 进行中
         */
        const val TYPE_PROCESSING = 1

        /**
         * 已结束
         */
        const val TYPE_END = 2

        /**
         * 创建Fragment
         */
        fun getInstance(type: Int): HolidayHomeworkListFragment {
            return HolidayHomeworkListFragment().apply {
                arguments = Bundle().apply { putInt(ARG_TYPE, type) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The processing type is the default only when there are no arguments; a bundle without
        // the key gives getInt's 0, which is the all type.
        mType = arguments?.getInt(ARG_TYPE) ?: TYPE_PROCESSING
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_holiday_homework_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        holiday_homework_list_rrv.setOnRefreshListener {
            loadData(true)
        }
        holiday_homework_list_rrv.setOnLoadMoreListener {
            loadData(false)
        }
        holiday_homework_list_rrv.setAdapter(mAdapter)

        // 无数据视图
        val errorView = XizhiErrorView(requireActivity(), null)
        errorView.setImage(R.drawable.xizhi_ui_empty_view)
        errorView.setText(R.string.no_holiday_homework)
        errorView.setButtonText(R.string.zizhulianxi)
        // The empty view's button opens the practice screen rather than retrying the load.
        errorView.setOnRetryClickListener {
            ActivityUtils.startActivity(PracticeActivity::class.java)
        }
        errorView.showButton(true)
        holiday_homework_list_rrv.setupEmptyView(errorView)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so page 1 is reloaded each time the fragment becomes visible
        // again.
        holiday_homework_list_rrv!!.refresh()
    }

    fun addData(data: List<HolidayHomeworkListItemData>) {
        mAdapter.addAll(data)
    }

    fun setData(data: List<HolidayHomeworkListItemData>) {
        mAdapter.clear()
        mAdapter.addAll(data)
    }

    fun finishRefresh() {
        holiday_homework_list_rrv.finishRefresh()
    }

    fun finishLoadMore(success: Boolean, hasMore: Boolean) {
        holiday_homework_list_rrv.finishLoadMore(success, hasMore)
    }

    fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            // Resetting to 0 makes the request ask for page 1 and makes onNext replace the list.
            mCurPage = 0
            mHasMore = true
        }

        val baseObserver = object : BaseObserver<ResultData<PageData<HolidayHomeworkListItemData>>>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                if (isRefresh) {
                    finishRefresh()
                } else {
                    // A failed load-more reports that more pages remain, so loading can be tried
                    // again.
                    finishLoadMore(false, true)
                }
                ToastUtils.showShort(errorData.msg)
            }

            override fun onNext(result: ResultData<PageData<HolidayHomeworkListItemData>>) {
                val pageInfo =  result.data.page_info
                val items = result.data.items
                // Replace or append is chosen by mCurPage, not by isRefresh; both are 0 after a
                // refresh reset.
                if (mCurPage == 0) {
                    setData(items)
                } else {
                    addData(items)
                }
                mCurPage = pageInfo.page
                // For example, page 2 of total_page 3 leaves mHasMore true, while page 3 of 3 sets
                // it false.
                mHasMore = mCurPage < pageInfo.total_page

                if (isRefresh) {
                    finishRefresh()
                } else {
                    finishLoadMore(true, mHasMore)
                }

                // Uses the server's total_count, so the empty view appears only when no items
                // exist on any page.
                holiday_homework_list_rrv.showEmptyView(pageInfo.total_count == 0)
            }
        }

        // After a refresh this requests page 1; after page 2 has loaded, a load-more requests page
        // 3.
        AppNetManager.mAppService.getHolidayHomeworkList(mCurPage + 1, mType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)

    }


}
