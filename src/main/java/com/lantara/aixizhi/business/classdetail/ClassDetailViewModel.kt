/*
 * Fetches the course status on an IO thread and receives the result on the main thread. It
 * republishes each outcome into classDetailData, which the activity observes. A failure becomes a
 * result with code -1, the error message and null data, so the observer handles it like any other
 * non-200 response.
 */
package com.lantara.aixizhi.business.classdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lantara.aixizhi.data.class_detail.ClassDetailBean
import com.lantara.aixizhi.net.AppNetManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ClassDetailViewModel : ViewModel() {

    /**
     * The data type is nullable so that the error case can publish a result without a body.
     */
    val classDetailData = MutableLiveData<ResultData<ClassDetailBean?>>()

    fun loadClassDetailData() {
        AppNetManager.mAppService.getCourseStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ResultData<ClassDetailBean>>() {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(errorData: ErrorData) {
                    classDetailData.value = ResultData(-1, errorData.msg, null)
                }

                override fun onNext(t: ResultData<ClassDetailBean>) {
                    // Copies the code, message and data into a result of the nullable type that
                    // the LiveData holds.
                    classDetailData.value = ResultData(t.code, t.msg, t.data)
                }

            })
    }

}
