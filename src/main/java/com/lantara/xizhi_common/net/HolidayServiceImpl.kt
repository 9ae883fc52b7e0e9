/*
 * Sends holiday plan records to the server. Each method builds a request bean, calls
 * CommonHttpServiceManager.mHolidayPlanService, runs the request on the IO scheduler, and delivers
 * the result on the Android main thread to a BaseObserver. Success is ignored, except in
 * recordHolidayPlanSingleCourse, which runs an optional callback. Failures are only written to the
 * debug log. No method returns anything, so callers cannot tell whether a record succeeded.
 */
package com.lantara.xizhi_common.net

import android.content.Context
import android.util.Log

import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.holiday.request.HolidayFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPlanSingleCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPlanTestRecommendInteractRecordRequestBean
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 假期计划相关的统一接口封装
 */
object HolidayServiceImpl {
    /**
     * Sends holidayPlanId inside a HolidayFinishRequestBean, passing it as given even when null.
     * The context parameter takes no part in the request.
     */
    @JvmStatic
    fun updateHolidayPlanTime(context: Context?, holidayPlanId: String?) {
        CommonHttpServiceManager.mHolidayPlanService.updateHolidayPlanStudyTime(
            HolidayFinishRequestBean(holidayPlanId)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                // The Disposable is not kept, so this request cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<NullData>) {
                }

                // The error message is logged under the HolidayServiceImpl tag and goes no
                // further.
                override fun onError(errorData: ErrorData) {
                    Log.d("HolidayServiceImpl", errorData.msg)
                }
            })
    }


    /**
     * Records that the interaction interactId in test testId is finished. The outcome is not
     * reported to the caller.
     */
    @JvmStatic
    fun recordHolidayPlanTestRecommendInteractFinish(testId: String?, interactId: String?) {
        CommonHttpServiceManager.mHolidayPlanService.recordHolidayPlanRecommedInteract(
            HolidayPlanTestRecommendInteractRecordRequestBean(testId, interactId)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<NullData>) {
                }

                override fun onError(errorData: ErrorData) {
                    Log.d("HolidayServiceImpl", errorData.msg)
                }
            })
    }


    /**
     * action runs only after a successful response, on the main thread. On error it is never
     * called, so a caller must not depend on it to continue.
     */
    @JvmStatic
    fun recordHolidayPlanSingleCourse(type: String?, unit_id: String?, question_history_id: String?, action: (() -> Unit)?) {
        CommonHttpServiceManager.mHolidayPlanService.recordHolidayPlanSingleCourse(
            HolidayPlanSingleCourseRequestBean(type, unit_id, question_history_id)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResultData<NullData>) {
                    // The null check lets callers pass null when no follow-up is needed.
                    if (null != action) action.invoke()
                }

                override fun onError(errorData: ErrorData) {
                    Log.d("HolidayServiceImpl", errorData.msg)
                }
            })


    }

}
