/*
 * Pages through one filtered course list from the course service and keeps the refreshable list in
 * step with it. Pull-to-refresh loads page 1, load-more asks for the page after mCurPage, and
 * every response goes through one observer whose branch depends on the LoadDataType.
 * ItemRefreshHelper records the page each item came from. When a sticky CourseItemChangeEvent
 * arrives while the fragment is started, onResume reloads only that item's page and merges it into
 * the adapter's current list.
 */
package com.lantara.xizhi_course.business.courselist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.ItemRefreshHelper
import com.lantara.xizhi_common.utils.LoadDataType
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.courselist.CourseListPageData
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListFragment : BaseFragment() {

  /**
   * These filter values are sent to the course service as the list type, and the default read back
   * from arguments, 0, equals TYPE_ALL.
   */
  companion object {
    const val TYPE_ALL = 0
    const val TYPE_UNFINISHED = 1
    const val TYPE_FINISHED = 2

    private const val KEY_TYPE = "TYPE"

    /**
     * Stores the filter in arguments so it survives recreation, and onViewCreated reads it back
     * into mType.
     */
    fun getInstance(type: Int): CourseListFragment {
      return CourseListFragment().apply {
        arguments = Bundle().apply {
          putInt(KEY_TYPE, type)
        }
      }
    }
  }

  /**
   * This is lazy because requireContext() only works once the fragment is attached.
   */
  private val mAdapter: CourseListAdapter by lazy { CourseListAdapter(requireContext()) }
  /**
   * Holds the last page loaded by INIT or LOAD_MORE, so load-more requests mCurPage + 1, and
   * UPDATE reloads leave it unchanged.
   */
  private var mCurPage = 0
  private var mType = 0
  /**
   * Set by onItemChangeEvent, then used and cleared by onResume, where null means no item needs
   * reloading.
   */
  var mUpdatedItemId: String? = null
  /**
   * Keys items by HomeworkCourse.id when recording their pages and when merging updated items.
   */
  private val mRefreshHelper = ItemRefreshHelper<HomeworkCourse>(object  : ItemRefreshHelper.Converter<HomeworkCourse> {
    override fun itemDataToId(itemData: HomeworkCourse): String = itemData.id
  })
  
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.xizhi_topic_fragment_topiclist, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    mType = requireArguments().getInt(KEY_TYPE, 0)
    // A refresh always restarts at page 1, while load-more continues from the last page that
    // loaded.
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).setOnRefreshListener { loadData(LoadDataType.INIT, 1) }
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).setOnLoadMoreListener { loadData(LoadDataType.LOAD_MORE, mCurPage + 1) }
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).setAdapter(mAdapter)
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).refresh()

    // This empty view has no button and is shown when the server reports zero pages.
    val empty = XizhiErrorView(requireActivity(), null)
    empty.setImage(R.drawable.xizhi_ui_empty_view)
    empty.setText(R.string.xizhi_course_no_data)
    empty.showButton(false)
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).setupEmptyView(empty)
  }

  /**
   * Registering in onStart means a sticky change event posted while the fragment was stopped is
   * delivered here, before onResume acts on it.
   */
  override fun onStart() {
    super.onStart()
    EventBus.getDefault().register(this)
  }

  override fun onResume() {
    super.onResume()
    // For example, if the changed item was saved from page 3, only page 3 is fetched again, and
    // with no recorded page the current page is used. The field is cleared only after loadData
    // starts, because loadData reads it on entry.
    val updatedItemId = mUpdatedItemId
    if (updatedItemId != null) {
      loadData(LoadDataType.UPDATE, mRefreshHelper.getRefreshPage(updatedItemId) ?: mCurPage)
      mUpdatedItemId = null
    }
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
  }

  /**
   * Requests one page for mType and delivers it on the main thread. The load type decides whether
   * the result replaces the list, is appended to it, or is merged in as a reloaded page, and which
   * indicator is ended.
   */
  fun loadData(type: LoadDataType, page: Int) {
    val updatedItemId = mUpdatedItemId
    val observer = object : BaseObserver<ResultData<CourseListPageData?>?>() {
      override fun onSubscribe(d: Disposable) {
        // Passes the subscription to the base fragment so it can be disposed along with it.
        addDisposable(d)
      }

      override fun onError(errorData: ErrorData) {

        // Only INIT and LOAD_MORE end their indicators, so an UPDATE failure shows the toast and
        // leaves the list as it was.
        when (type) {
          LoadDataType.INIT -> {
            requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishRefresh()
          }
          LoadDataType.LOAD_MORE -> {
            requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishLoadMore(false, true)
          }
          else -> {}
        }

        ToastUtils.showShort(errorData.msg)
      }

      override fun onNext(courseListDataResultData: ResultData<CourseListPageData?>) {

        val data = courseListDataResultData.data!!
        val dataList = data.homework_course_list

        // An UPDATE reloads an earlier page, so it must not move the paging cursor.
        if (type != LoadDataType.UPDATE) {
          mCurPage = page
        }

        when (type) {
          LoadDataType.INIT -> {
            mRefreshHelper.saveDataPage(dataList, page)
            mAdapter.setData(dataList)
            requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv)?.finishRefresh()
          }
          LoadDataType.LOAD_MORE -> {
            mRefreshHelper.saveDataPage(dataList, page)
            mAdapter.addAll(dataList)
            // hasMore compares the loaded page with page_num, so loading page 2 of 3 keeps
            // load-more enabled, and page 3 of 3 turns it off.
            requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishLoadMore(true, mCurPage < data.page_num)
          }
          LoadDataType.UPDATE -> {
            // Uses the id captured when the load started, since onResume clears mUpdatedItemId
            // before an asynchronous response arrives.
            mAdapter.setData(mRefreshHelper.updateData(mAdapter.getData(), dataList, updatedItemId))
          }
        }

        // The empty view depends on page_num, not on the size of this page's list.
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).showEmptyView(data.page_num == 0)
      }
    }

    CourseHttpServiceManager.mCourseService
            .courseList(mType, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
  }

  // The view side of CourseListPresenter: it hands pages to the list and ends the refresh/load-more
  // indicators.
  fun setData(list: List<HomeworkCourse>) {
    mAdapter.setData(list)
  }

  fun addData(list: List<HomeworkCourse>) {
    mAdapter.addAll(list)
  }

  fun finishRefresh() {
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishRefresh()
  }

  fun finishLoadMore(success: Boolean, hasMore: Boolean) {
    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishLoadMore(success, hasMore)
  }

  /**
   * Delivered as a sticky event on the main thread, and removed after handling so it is not
   * delivered again on the next registration.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  fun onItemChangeEvent(event: CourseItemChangeEvent) {
    mUpdatedItemId = event.id
    EventBus.getDefault().removeStickyEvent(event)
  }
}
