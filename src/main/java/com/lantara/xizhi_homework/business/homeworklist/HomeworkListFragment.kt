/*
 * Shows one paged list of homework, unfinished or finished, as chosen by the argument given to
 * getInstance. initData reads that argument and loads page 1. Pull-to-refresh reloads page 1, and
 * load-more asks for the page after mCurPage. Each response is recorded per page in
 * mRefreshHelper, so when a ChangeHomeworkStateEvent arrives, only the page holding that homework
 * is fetched again and merged into the adapter's current rows. The event subscription is live only
 * between onStart and onStop.
 */
package com.lantara.xizhi_homework.business.homeworklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.ItemRefreshHelper
import com.lantara.xizhi_common.utils.LoadDataType
import com.lantara.xizhi_course.bean.UserHomeworkPageData
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.event.ChangeHomeworkStateEvent
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_homework_homework_list_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeworkListFragment : BaseFragment() {

    private val mEventBus: EventBus by lazy {
        EventBus.getDefault()
    }

    companion object {
        const val TYPE = "type"
        const val TYPE_UNFINISHED_HOMEWORK = 1
        const val TYPE_FINISHED_HOMEWORK = 2

        fun getInstance(type: Int): HomeworkListFragment {
            return HomeworkListFragment().apply {
                val args = Bundle()
                // Only the two list types are accepted; any other value throws here, before the
                // fragment is returned.
                if (!arrayOf(TYPE_UNFINISHED_HOMEWORK, TYPE_FINISHED_HOMEWORK).contains(type)) {
                    throw IllegalArgumentException("type not right")
                }
                args.putInt(TYPE, type)
                arguments = args
            }
        }
    }



    val mAdapter by lazy { HomeworkListAdapter(requireContext()) }
    var mHomeworkType = TYPE_UNFINISHED_HOMEWORK
    /**
     * Highest page loaded by refresh or load-more; load-more requests mCurPage + 1.
     */
    var mCurPage = 1

    /**
     * Id from the last state-change event, read back in onNext when an UPDATE response is merged.
     */
    var mUpdatedHomeworkId: String? = null

    private val mRefreshHelper = ItemRefreshHelper<UserHomeworkData>(object : ItemRefreshHelper.Converter<UserHomeworkData> {
        override fun itemDataToId(itemData: UserHomeworkData): String {
            // Items are keyed by id; a null id becomes an empty key, so all id-less items share
            // one key.
            return itemData.id ?: ""
        }

    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_homework_homework_list_fragment, container, false)
    }

    override fun initView() {
        super.initView()
        rv.run {
            setAdapter(mAdapter)
            setOnRefreshListener {
                getData(LoadDataType.INIT, 1)
            }

            setOnLoadMoreListener {
                getData(LoadDataType.LOAD_MORE, mCurPage + 1)
            }

            val errorView = XizhiErrorView(requireActivity(), null)
            errorView.apply {
                setImage(R.drawable.xizhi_ui_empty_view)
                setText(R.string.xizhi_homework_practice_no_practice)
                showButton(false)
            }
            setupEmptyView(errorView)
        }

    }

    override fun initData() {
        super.initData()
        // The type must be set before the first request, because getData picks the list to request
        // from it.
        mHomeworkType = requireArguments().getInt(TYPE)
        getData(LoadDataType.INIT, 1)
    }

    private fun getData(loadType: LoadDataType = LoadDataType.INIT, page: Int = 1) {
        // The service gets 1 for the unfinished list and 2 otherwise; the request runs on the io
        // scheduler, and results are delivered on the main thread, where the views are touched.
        HomeworkHttpServiceManager.homeworkService.getHomeworkList(page, if (mHomeworkType == TYPE_UNFINISHED_HOMEWORK) 1 else 2).
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(object : BaseObserver<ResultData<UserHomeworkPageData>>() {

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(errorData: ErrorData) {
                        ToastUtils.showShort(errorData.msg)
                        // A failure closes the indicator its load type opened, and a failed
                        // load-more passes false as the first flag; a failed UPDATE only shows the
                        // toast.
                        when (loadType) {
                            LoadDataType.INIT -> {
                                rv?.finishRefresh()

                            }
                            LoadDataType.LOAD_MORE -> {
                                rv?.finishLoadMore(false, true)
                            }
                            else -> {

                            }
                        }
                    }

                    override fun onNext(result: ResultData<UserHomeworkPageData>) {
                        val list = result.data.user_homework_list
                        // The page is recorded before the branch below, so later state-change
                        // events can find which page each id came from.
                        mRefreshHelper.saveDataPage(list, page)
                        // an update reloads a single page and keeps the current paging position
                        if (loadType != LoadDataType.UPDATE) {
                            mCurPage = page
                        }
                        when (loadType) {
                            LoadDataType.INIT -> {
                                rv?.finishRefresh()
                                mAdapter.setData(list ?: arrayListOf())
                            }
                            LoadDataType.LOAD_MORE -> {
                                // The second flag is whether more pages exist: with page_num 3,
                                // loading page 2 passes true and page 3 passes false.
                                rv?.finishLoadMore(true, page < result.data.page_num)
                                mAdapter.addAll(list)
                            }
                            LoadDataType.UPDATE -> {
                                // The helper merges the reloaded page into the rows shown now,
                                // using the changed homework id; a null result clears the list.
                                val updatedList = mRefreshHelper.updateData(mAdapter.getData(), list, mUpdatedHomeworkId)
                                mAdapter.setData(updatedList ?: arrayListOf())
                            }
                            else -> {

                            }
                        }
                        // The empty view appears only when page 1 comes back empty, so an empty
                        // later page from load-more or an update leaves the current rows visible.
                        rv?.showEmptyView(page == 1 && (list?.size ?: 0) == 0)
                    }
                })
    }

    /**
     * Because the subscriber is registered only while started, a sticky event posted while stopped
     * is delivered on the next register.
     */
    override fun onStart() {
        super.onStart()
        mEventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        mEventBus.unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onItemChangeEvent(event: ChangeHomeworkStateEvent) {
        mUpdatedHomeworkId = event.getHomeworkId()
        // Reloads the page where that homework was saved, or the current page if the helper
        // returns no page for it.
        getData(LoadDataType.UPDATE, mRefreshHelper.getRefreshPage(event.getHomeworkId()) ?: mCurPage)
        // Removing the sticky event keeps it from being delivered again on the next onStart.
        mEventBus.removeStickyEvent(event)
    }

}
