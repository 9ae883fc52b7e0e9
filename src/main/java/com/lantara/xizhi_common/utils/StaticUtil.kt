/*
 * Sends statistics events to the backend without waiting for a result. Each method builds its
 * request, runs it on the RxJava io scheduler and handles the result on the Android main thread.
 * Callers get no return value, and failures are only logged. Only onCourseEvent passes anything
 * back, through its optional callback.
 */
package com.lantara.xizhi_common.utils

import android.util.Log
import com.lantara.xizhi_common.bean.WrongReasonUpdateBean
import com.lantara.xizhi_common.bean.WrongReasonUpdateData
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object StaticUtil {

    /**
     * The event name and the optional payload are wrapped in EventData. On success, action runs on
     * the main thread with the response's note, or with null when the response has no data. On
     * error, action is not called.
     */
    fun onCourseEvent(event: String, data: Map<String, Any>?, action: ((WrongReasonUpdateData?) -> Unit)? = null) {
        CommonHttpServiceManager.mStatisticService
            .onCourseEvent(
                EventData(event, data)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<WrongReasonUpdateBean>>() {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(errorData: ErrorData) {
                    LogUtil.d("StaticUtil event: $event - $errorData")
                }

                override fun onNext(t: ResultData<WrongReasonUpdateBean>) {
                    LogUtil.d("StaticUtil event: $event - $t")
                    action?.invoke(t.data?.note)
                }
            })
    }

    /**
     * Records a click_topic event against the analysis record, with topic_id as the only payload
     * key. The outcome is only written to the log.
     */
    fun onHomeworkEvent(analysis_record_id: String, topic_id: String) {
        CommonHttpServiceManager.mStatisticService
            .onAnalysisEvent(
                analysis_record_id,
                EventData("click_topic", mapOf("topic_id" to topic_id))
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(errorData: ErrorData) {
                    Log.e("StaticUtil - hw", "failed: ${errorData.msg}")
                }

                override fun onNext(t: ResultData<NullData>) {
                    Log.e("StaticUtil - hw", "success!")

                }
            })
    }

    fun onEvent(data: EventData) {
        CommonHttpServiceManager.mStatisticService
            .onNormalRecordEvent(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {}
                // Because this override has an empty body, BaseObserver's own token-invalid
                // handling does not run for this request.
                override fun notifyTokenInvalidate() {

                }

                override fun onNext(t: ResultData<NullData>) {

                }

                override fun onError(errorData: ErrorData) {
                    Log.d("StatisticServiceImpl", errorData.msg)
                }
            })
    }
}
