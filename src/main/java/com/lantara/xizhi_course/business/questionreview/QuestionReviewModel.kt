/*
 * Fetches one question's review within a homework course and remembers where the review stands.
 * courseQuestionHistories records its arguments, requests the summary, keeps the reply's hash in
 * nextHash and passes start, data, completion and errors on to an OnModelListener. The model holds
 * no view, only the presenter whose mSubscription collects the request.
 */
package com.lantara.xizhi_course.business.questionreview

import com.lantara.xizhi_common.base.BaseModel
import com.lantara.xizhi_common.base.BasePresenter
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * State and requests of the question review: which course history and question are reviewed, the
 * page reached and the page count. Requests are added to the presenter's subscriptions, so they end
 * when the presenter detaches.
 */
class QuestionReviewModel(private val presenter: BasePresenter<*>) : BaseModel() {

    var totalNum: Int = 0
    var questionIndex: Int = 0
    /**
     * Hash from the latest reply; null when the reply has no data.
     */
    var nextHash: String? = null
    var questionHistoryId: String? = null
    var homeworkCourseHistoryId: String? = null
    var courseIndex: Int = 0

    /**
     * Loads the review of the question history questionHistoryId within the homework course, for
     * the page at index.
     */
    fun courseQuestionHistories(
        listener: OnModelListener<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>,
        questionHistoryId: String?,
        homeworkCourseHistoryId: String?,
        index: Int,
        courseIndex: Int
    ) {
        // Arguments are stored before the request, so they describe the page being loaded while it
        // is in flight, even if it then fails.
        this.questionHistoryId = questionHistoryId
        this.homeworkCourseHistoryId = homeworkCourseHistoryId
        this.questionIndex = index
        this.courseIndex = courseIndex
        CourseHttpServiceManager.mCourseService
            .getCourseSummaryByQuestionId(questionHistoryId.orEmpty(), "homework_course")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onSubscribe(d: Disposable) {
                    // The disposable joins the presenter's subscriptions first, so detaching
                    // cancels a request still running; only then can the listener show its loading
                    // state.
                    presenter.mSubscription.add(d)
                    listener.onStart()
                }

                override fun onNext(t: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    // The reply's hash is where the review goes on from.
                    nextHash = t.data?.hash
                    // The listener gets the reply after nextHash is set.
                    listener.onNext(t)
                }

                override fun onComplete() {
                    listener.onCompleted()
                }

                override fun onError(errorData: ErrorData) {
                    listener.onError(errorData)
                }
            })
    }
}
