/*
 * Kotlin singleton that lazily builds one Retrofit ICourseService from HttpServiceFactory and
 * wraps three of its calls. Each wrapper subscribes the given observer at once, runs the request
 * on the io scheduler and delivers every callback on the Android main thread. The observer may
 * therefore touch views directly, and it can cancel through the Disposable it receives in
 * onSubscribe.
 */
package com.lantara.xizhi_course.net

import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.courselist.CourseListPageData
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lorvora.xizhi_net.HttpServiceFactory
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds the one ICourseService of the process; the observer-taking calls request on io and answer on
 * the main thread.
 */
object CourseHttpServiceManager {

    /**
     * Created on first access, so HttpServiceFactory must be set up before the service is read.
     */
    val mCourseService: ICourseService by lazy {
        HttpServiceFactory.createRetrofitService(ICourseService::class.java)
    }

    @JvmStatic
    fun getInstance() = this

    /**
     * 课程列表，page 从 1 开始
     */
    @Suppress("UNCHECKED_CAST")
    fun courseList(observer: Observer<ResultData<CourseListPageData>>, type: Int, page: Int) {
        (mCourseService.courseList(type, page) as Observable<ResultData<CourseListPageData>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * 课程报告中第 index 题的数据
     */
    fun homeworkCourseHistoryIdReport(
        observer: Observer<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>,
        homeworkCourseHistoryId: String?,
        index: Int
    ) {
        // A null id is turned into an empty string before the request is built.
        mCourseService.homeworkCourseHistoryIdReport(homeworkCourseHistoryId.orEmpty(), index)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * 讲题中某个节点的问答记录
     */
    fun courseQuestionHistoriesQaById(
        observer: Observer<ResultData<QaHistoryData>>,
        questionHistoryId: String?,
        nodeId: String?
    ) {
        // Both ids go through orEmpty in the same way, so null values are sent as empty strings.
        mCourseService.courseQuestionHistoriesQaById(questionHistoryId.orEmpty(), nodeId.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
