/*
 * Sends a general event record without waiting on it: appUtilRecord takes the statistics service
 * held by CommonHttpServiceManager, runs the request on RxJava's IO scheduler, delivers the result
 * on the Android main thread and only logs failures.
 */
package com.lantara.xizhi_common.net

import android.util.Log

import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.statics.EventData
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object StatisticServiceImpl{
    @JvmStatic
    fun appUtilRecord(data: EventData){
        // Subscribing starts the request. The result is ignored, and the empty onSubscribe drops
        // the Disposable, so the caller keeps no handle to cancel the request.
        CommonHttpServiceManager.mStatisticService.onNormalRecordEvent(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>(){
                override fun onError(errorData: ErrorData) {
                    Log.d("StatisticServiceImpl",errorData.msg)
                }

                override fun onNext(t: ResultData<NullData>) { }

                override fun onSubscribe(d: Disposable) { }

                override fun notifyTokenInvalidate() { }

            })
    }
}
