/*
 * Each call sends one request on the io scheduler and handles the reply on the main thread, where
 * the dialog is built; nothing is remembered, so every call asks the server again.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import com.lantara.xizhi_common.bean.update.UtilSDKVersionCheckRequestBean
import com.lantara.xizhi_common.bean.update.UtilSDKVersionCheckResponseBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.XiZhiNet
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.RequstInterceptorUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * sdk 版本检查：把渠道和 sdk 版本号（XiZhiCommon.init 传入的版本）交给服务端判断，
 * 服务端返回提示（标题/详情）时弹框提示，否则不提示；请求失败时不打扰用户。
 */
object CheckUpdateUtil {

    fun checkSDKVersion(activity: Activity) {
        // A null channel name falls back to xizhi, and a null version on the next line to an empty
        // string.
        val channel = RequstInterceptorUtil.getChannelName(activity) ?: "xizhi"
        val sdkVersion = XiZhiNet.getInstance().appVersion ?: ""
        CommonHttpServiceManager.mCommonService
            .utilSDKVersionCheck(UtilSDKVersionCheckRequestBean(channel, sdkVersion))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<UtilSDKVersionCheckResponseBean>>() {
                override fun onNext(t: ResultData<UtilSDKVersionCheckResponseBean>) {
                    val data = t.data ?: return
                    // Blank parts are dropped: title A and description B give A and B on two
                    // lines, a null title with B gives just B, and two empty parts leave nothing
                    // to show.
                    val text = listOf(data.title, data.description)
                        .filter { !it.isNullOrEmpty() }
                        .joinToString("\n")
                    // A finishing activity gets no dialog, because the reply may arrive after the
                    // page is closed.
                    if (text.isEmpty() || activity.isFinishing) {
                        return
                    }
                    XizhiDialog(activity)
                        .setTitleTv(text)
                        .setRightButton("知道了")
                        .highlightRight()
                        .show()
                }
            })
    }
}
