/*
 * Holds process-wide setup for the common module. init stores the base URL, version, device type
 * and application, then initializes the utility, router, network, refresh list and crash handling
 * libraries in that order. getApplication returns null until init has run, and the channel is kept
 * in shared preferences through SPUtils rather than in memory.
 */
package com.lantara.xizhi_common.base

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.utils.CrashHandler
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.XiZhiNet

object XiZhiCommon {
    private var baseUrl: String? = null

    private var application: Application? = null

    private var SP_KEY_CHANNEL = "com.lantara.xizhi_common.base.XiZhiCommon.channel"

    private var appVersion: String? = null
    private var deviceType: String? = null

    fun init(
        application: Application?,
        url: String?,
        version: String?,
        device: String?,
        xunfeiAppId: String?
    ) {
        baseUrl = url
        appVersion = version
        deviceType = device
        this.application = application
        Utils.init(application)
        ARouter.init(application)
        XiZhiNet.getInstance().init(application, baseUrl, appVersion, deviceType)
        XizhiRefreshRecyclerView.init()
        CrashHandler.init(application)
    }

    fun setChannel(channel: String) {
        SPUtils.getInstance().put(SP_KEY_CHANNEL, channel)
    }

    fun getChannel(): String {
        // Returns "xizhi" when no channel has been saved through setChannel.
        return SPUtils.getInstance().getString(SP_KEY_CHANNEL, "xizhi")
    }

    fun getApplication(): Application? {
        return application
    }
}
