/*
 * Adds shared headers to each OkHttp request, reading device type, app version and token from the
 * XiZhiNet singleton on every call, so a changed token or version takes effect on the next
 * request.
 */
package com.lorvora.xizhi_net.interceptor

import android.text.TextUtils
import com.lorvora.xizhi_net.XiZhiNet
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .addHeader("device-type", XiZhiNet.getInstance().deviceType)
            .addHeader("version", XiZhiNet.getInstance().appVersion)
            .addHeader("Connection", "keep-alive")
            .addHeader("User-Agent", "Android")
        val token = XiZhiNet.getInstance().token
        // 设置Token Header
        if (!chain.request().headers().names().contains("Authorization") && !TextUtils.isEmpty(
                token
            )
        ) {
            // An Authorization header the caller already set wins, and a null or empty token adds
            // nothing, so the request then goes out without one.
            builder.addHeader("Authorization", "Token $token")
        }

        return chain.proceed(builder.build())
    }
}
