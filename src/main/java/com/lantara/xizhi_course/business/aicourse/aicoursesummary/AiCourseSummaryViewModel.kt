/*
 * Loads an AI course summary and exposes the outcome through two LiveData fields. The request runs
 * on the io scheduler and is observed on the main thread, so both fields are set with value on the
 * main thread. requestState goes from "" to "loading", then to "ok" or the error message. On
 * success it is set before aiCourseSummaryResult, so observers of requestState reacting to "ok"
 * still see the previous result.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursesummary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lantara.xizhi_course.bean.aicourse.AiCourseSummaryResultBean
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AiCourseSummaryViewModel : ViewModel() {
    /**
     * Any value other than "", "loading" or "ok" is an error message from the server call.
     */
    val requestState = MutableLiveData("")
    val aiCourseSummaryResult = MutableLiveData<AiCourseSummaryResultBean>()

    fun getSummaryData(userAiCourseId: String) {
        CourseHttpServiceManager.mCourseService.aiCourseSummary(userAiCourseId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ResultData<AiCourseSummaryResultBean>>() {
                override fun onSubscribe(d: Disposable) {
                    requestState.value = "loading"
                }

                override fun onNext(t: ResultData<AiCourseSummaryResultBean>) {
                    requestState.value = "ok"
                    // May set null if the response carries no data.
                    aiCourseSummaryResult.value = t.data
                }

                override fun onError(errorData: ErrorData) {
                    requestState.value = errorData.msg
                }

            })
    }
}
