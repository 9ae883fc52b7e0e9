/*
 * Starts a homework through the homework service and reports the outcome to the attached
 * ExamCoverInterface view; the call runs on the IO scheduler and delivers its result on the main
 * thread.
 */
package com.lantara.xizhi_homework.business.exam

import android.content.Context

import com.lantara.xizhi_common.base.BasePresenter
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.util.NetworkUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExamCoverPresenter : BasePresenter<ExamCoverInterface>() {


    fun startHomework(context: Context, homeworkId:String) {
        // Does nothing when no view is attached or the reference has been cleared; the view
        // captured here receives the later callback.
        mViewRef?.get()?.let {
            // With no network connection, no request is sent and the view gets no callback.
            if (NetworkUtil.isNetworkConnected(context)) {
                HomeworkHttpServiceManager.homeworkService.startHomework(homeworkId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<Any>>() {

                    override fun onError(errorData: ErrorData) {
                        it.startFailure(errorData.msg)
                    }

                    override fun onNext(t: ResultData<Any>) {
                        it.startSuccess()
                    }

                })
            }

        }
    }

}
