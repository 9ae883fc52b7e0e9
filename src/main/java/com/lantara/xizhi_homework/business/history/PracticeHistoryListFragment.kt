/*
 * Shows practice history as a pull-to-refresh, load-more list that is filled page by page from
 * practiceService.getPracticeHistoryList. initView wires the list's refresh and load-more
 * callbacks, and the error view's click, to loadData, and initData calls the list's refresh().
 * loadData keeps the page counter mPage and runs the request off the main thread. Back on the main
 * thread it appends each page to mAdapter and finishes the list's spinner. loadDataSuccess and
 * loadDataError switch between showing the list and showing the layout's error view.
 */
package com.lantara.xizhi_homework.business.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.bean.practice.PracticePageData
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PracticeHistoryListFragment : BaseFragment() {
    companion object {
        fun getInstance(): PracticeHistoryListFragment {
            return PracticeHistoryListFragment()
        }
    }

    /**
     * Holds the page last requested. onNext reads it again when deciding whether more pages
     * remain, so the value at callback time is the one that counts.
     */
    private var mPage = 1

    /**
     * Lazy because requireContext only works once the fragment is attached; the first use is
     * setAdapter in initView.
     */
    private val mAdapter: PracticehistoryListAdapter by lazy {
        PracticehistoryListAdapter(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        XizhiRefreshRecyclerView.init()
        return inflater.inflate(
            R.layout.xizhi_homework_layout_fragment_practice_list,
            container,
            false
        )
    }

    override fun initView() {
        // Tapping the error view retries as a refresh, so it always goes back to page 1.
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view)
                .setOnClickListener {
                    loadData(true)
                }
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                .apply {
                    setLayoutManager(LinearLayoutManager(this@PracticeHistoryListFragment.context))
                    setOnLoadMoreListener {
                        loadData(false)
                    }
                    setOnRefreshListener {
                        loadData(true)
                    }
                    setAdapter(mAdapter)
                }
        // Builds a separate no-data view in code, without a button, and hands it to the list
        // through setupEmptyView.
        val emptyView = XizhiErrorView(requireActivity(), null).apply {
            setImage(R.drawable.xizhi_ui_empty_view)
            setText(R.string.xizhi_practice_history_list_empty_title)
            showButton(false)
        }
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                .setupEmptyView(emptyView)
    }

    override fun initData() {
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                .refresh()
    }

    /**
     * Refresh resets to page 1 and load-more advances the page before the request; a failed
     * load-more steps mPage back so the next load-more requests that page again.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            mPage = 1
        } else {
            mPage++
        }
        // With no network a toast is shown and the refresh or load-more spinner is finished
        // here.
        if (NetworkUtil.isNetworkConnected(context)) {
            // The request runs on the io scheduler and its callbacks run on the main thread, which
            // the view updates in onNext and onError rely on.
            HomeworkHttpServiceManager.practiceService.getPracticeHistoryList(mPage)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<PracticePageData>>() {

                        override fun onSubscribe(disposable: Disposable) {
                            // Passes every subscription to addDisposable instead of keeping it in
                            // this class.
                            addDisposable(disposable)
                        }

                        override fun onNext(resultData: ResultData<PracticePageData>) {
                            if (isRefresh) {
                                // An empty first page turns on the list's empty view. A non-empty
                                // one clears the old items before the new page is appended, so a
                                // refresh replaces the list rather than extending it.
                                if (resultData.data.user_homework_list.isEmpty()) {
                                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                                            .showEmptyView(true)
                                } else {
                                    mAdapter.clear()
                                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                                            .showEmptyView(false)
                                }
                                requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                                        .finishRefresh()
                            } else {
                                // The second argument is whether mPage is still below page_num:
                                // loading page 2 with a page_num of 3 passes true, and page 3 of 3
                                // passes false.
                                requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                                        .finishLoadMore(true, mPage < resultData.data.page_num)
                            }
                            // Runs for refresh and load-more alike, then shows the list and hides
                            // the error view.
                            mAdapter.addAll(resultData.data.user_homework_list)
                            loadDataSuccess()
                        }

                        override fun onError(errorData: ErrorData) {
                            // Both failure kinds show the message and replace the list with the
                            // network error view, then finish whichever spinner was running.
                            ToastUtil.shortToast(context, errorData.msg)
                            loadDataError()
                            if (isRefresh) {
                                requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                                        .finishRefresh()
                            } else {
                                // Undoes the increment made before the request, so a failed load
                                // of page 3 leaves mPage at 2.
                                mPage--
                                requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                                        .finishLoadMore(false, false)
                            }
                        }
                    })
        } else {
            // Unlike onError, this path leaves the list visible and does not switch to the error
            // view.
            ToastUtil.shortToast(context, "网络连接失败！")
            if (isRefresh) {
                requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                        .finishRefresh()
            } else {
                mPage--
                requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                        .finishLoadMore(false, false)
            }
        }
    }

    /**
     * Shows the error view in its no-data type with the empty-list text and hides the list, the
     * reverse of loadDataSuccess.
     */
    private fun loadDataEmpty() {
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view).setType(XizhiErrorView.TYPE_NO_DATA)
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view)
            .setText(R.string.xizhi_homework_practice_question_list_fragment_empty)
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view).isVisible(true)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                .isVisible(false)
    }

    /**
     * Does the same switch as loadDataEmpty but with the network-error type and text; onError
     * calls it.
     */
    private fun loadDataError() {
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view).setType(XizhiErrorView.TYPE_NET_ERROR)
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view)
            .setText(R.string.xizhi_homework_practice_question_list_fragment_net_error)
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view).isVisible(true)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                .isVisible(false)
    }

    private fun loadDataSuccess() {
        requireView().findViewById<XizhiErrorView>(R.id.practice_history_list_fragment_error_view).isVisible(false)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_history_list_fragment_refresh_recyclerview)
                .isVisible(true)
    }
}
