/*
 * Installs a notification click handler on the PushAgent for context; only custom-action clicks
 * are handled here, by parsing the message's custom JSON into a MessageJumpBean and starting
 * AppPushLoadService with it under EXTRA_MODEL_UMENG.
 */
package com.lantara.aixizhi.thirdparty

import android.content.Context
import android.content.Intent
import com.lantara.aixizhi.data.message.MessageJumpBean
import com.lantara.aixizhi.service.AppPushLoadService
import com.lorvora.xizhi_net.util.GsonUtil
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

/**
 * 推送消息点击处理: a click on a push notification hands the message's own content (a MessageJumpBean
 * in JSON) to AppPushLoadService, which opens the home with it.
 */
object PushUtilImp {
    fun dealWithPushMessage(context: Context) {
        PushAgent.getInstance(context).setNotificationClickHandler(object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context, msg: UMessage) {
                // Gson returns null for a null or empty custom string, and then the click is
                // ignored.
                val jumpBean = GsonUtil.gson.fromJson(msg.custom, MessageJumpBean::class.java) ?: return
                val intent = Intent(context, AppPushLoadService::class.java)
                intent.putExtra(AppPushLoadService.EXTRA_MODEL_UMENG, jumpBean)
                context.startService(intent)
            }
        })
    }
}
