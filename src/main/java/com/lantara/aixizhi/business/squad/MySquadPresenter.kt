/*
 * Loads the user's squad and submits squad changes over the network, reporting through the
 * MySquadInterface view held by BasePresenter. Both requests follow the same path. Each checks
 * connectivity and then subscribes, which shows loading. Each result is pushed to the view, and
 * loading is hidden on completion or error. Without a connection, only a toast is shown and no
 * request is made.
 */
package com.lantara.aixizhi.business.squad

import android.content.Context
import android.util.Log
import com.lantara.xizhi_common.base.BasePresenter
import com.lantara.xizhi_common.bean.user.SquadBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.disposables.Disposable

class MySquadPresenter(): BasePresenter<MySquadInterface>() {
    companion object {
        private const val TAG = "MySquadPresenter"
    }

    fun getUserSquad(context: Context) {
        // Nothing happens when no view is attached or its reference has been cleared. The view
        // resolved here is the one the observer notifies for the whole request.
        mViewRef?.get()?.let { v ->
            if (NetworkUtil.isNetworkConnected(context)) {
                CommonHttpServiceManager.getUserSquad()
                    .subscribe(object : BaseObserver<ResultData<SquadBean>>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            v.showLoading()
                        }

                        override fun onComplete() {
                            super.onComplete()
                            v.hideLoading()
                        }

                        // Shows a fixed service-failure message rather than the server's text,
                        // which is only logged. hideLoading is repeated here because otherwise it
                        // is only called from onComplete.
                        override fun onError(errorData: ErrorData) {
                            v.showToast("当前服务出现故障，请稍后再试")
                            Log.e(TAG, "发生错误@getUserSquad: ${errorData.msg}")
                            v.hideLoading()
                        }

                        override fun onNext(t: ResultData<SquadBean>) {
                            v.loadClass(t.data)
                        }
                    })
            } else {
                v.showToast("当前网络不给力，请稍后再试")
            }
        }
    }

    fun changeUserSquad(context: Context, squadCode: String, teacherName: String, studentName: String) {
        mViewRef?.get()?.let { v ->
            if (NetworkUtil.isNetworkConnected(context)) {
                CommonHttpServiceManager.changeUserSquad(squadCode, teacherName, studentName)
                    .subscribe(object : BaseObserver<ResultData<*>>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            v.showLoading()
                        }

                        override fun onComplete() {
                            super.onComplete()
                            v.hideLoading()
                        }

                        override fun onError(errorData: ErrorData) {
                            // Unlike getUserSquad, the server's own message is shown to the user.
                            v.showToast(errorData.msg)
                            v.hideLoading()
                        }

                        override fun onNext(t: ResultData<*>) {
                            // Only code 200 counts as success, and any other code is ignored
                            // without a message.
                            if (t.code == 200) {
                                v.joinSuccess()
                                // The view is refreshed from the submitted values instead of being
                                // fetched again. For example, changing to squadCode "A1" displays
                                // SquadBean("A1", teacherName, studentName).
                                v.loadClass(SquadBean(squadCode, teacherName, studentName))
                            }
                        }
                    })
            } else {
                v.showToast("当前网络不给力，请稍后再试")
            }
        }
    }
}
