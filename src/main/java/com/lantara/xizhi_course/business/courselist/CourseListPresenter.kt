/*
 * Loads the course list page by page for a CourseListFragment and tells the view when each load
 * ends. loadData asks for page mCurPage + 1 of the set type. Its observer replaces the list when
 * mCurPage is 0 and appends to it otherwise, then records the returned page and whether more pages
 * remain. Subscriptions go into mSubscription, and view calls go through mViewRef, so they are
 * skipped once the view is gone.
 */
package com.lantara.xizhi_course.business.courselist

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BasePresenter
import com.lantara.xizhi_course.bean.courselist.CourseListPageData
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable

class CourseListPresenter : BasePresenter<CourseListFragment>() {

    private var mType = 1//1计算 ；2 应用
    private var mCurPage = 0
    var isHasUnfinishedCourse = false
        private set

    private var mHasMore = true
    override fun init() {
    }

    fun setType(type: Int) {
        mType = type
    }

    fun loadData(isRefresh: Boolean) {
        //加载下一页数据
        if (isRefresh) {
            // Resetting to 0 makes the request ask for page 1, and makes onNext replace the list
            // rather than append to it.
            mCurPage = 0
            mHasMore = true
        }

        CourseHttpServiceManager.getInstance().courseList(

            object : BaseObserver<ResultData<CourseListPageData>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    mSubscription.add(d)
                }

                override fun onError(errorData: ErrorData) {
                    if (isRefresh) {
                        mViewRef?.get()?.finishRefresh()
                    } else {
                        // The page counter is left unchanged, so the next load asks for the same
                        // page again.
                        mViewRef?.get()?.finishLoadMore(false, true)
                    }
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onNext(courseListDataResultData: ResultData<CourseListPageData>) {
                    mViewRef?.get()?.let {
                        val pageData = courseListDataResultData.data
                        val dataArray = pageData.homework_course_list

                        if (mCurPage == 0) {
                            isHasUnfinishedCourse = dataArray.isNullOrEmpty() || dataArray[0].status == 1
                            it.setData(dataArray)
                        } else {
                            it.addData(dataArray)
                        }

                        // This is stored only while the view exists. For example, page 2 with
                        // page_num 3 leaves mHasMore true, and page 3 of 3 makes it false.
                        mCurPage = pageData.page
                        mHasMore = mCurPage < pageData.page_num

                        if (isRefresh) {
                            it.finishRefresh()
                        } else {
                            it.finishLoadMore(true, mHasMore)
                        }

                    }

                }
            }, mType, mCurPage + 1
        )
    }

}
