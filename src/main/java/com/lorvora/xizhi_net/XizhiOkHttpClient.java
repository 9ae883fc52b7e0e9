/*
 * Lazily builds one shared OkHttpClient for all requests. A first interceptor sets a channel
 * header, and a HeaderInterceptor runs after it. Timeouts are 30 seconds, only HTTP/1.1 is
 * offered, and an HTTP proxy on port 8888 is used when ProxyUtil returns a host. The Application
 * is read from XiZhiNet while building, so these values are fixed by the state when getInstance is
 * first called.
 */
package com.lorvora.xizhi_net;

import android.text.TextUtils;
import android.util.Log;

import com.lorvora.xizhi_net.interceptor.HeaderInterceptor;
import com.lorvora.xizhi_net.util.ProxyUtil;
import com.lorvora.xizhi_net.util.RequstInterceptorUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class XizhiOkHttpClient {
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Once built, this client is reused; later proxy or channel changes do not rebuild it.
     */
    private static OkHttpClient mClient;

    public static OkHttpClient getInstance() {
        synchronized (XizhiOkHttpClient.class) {
            if (mClient == null) {
                // The constructor assigns mClient itself; the created object is discarded, and the
                // lock keeps the client from being built twice.
                new XizhiOkHttpClient();
            }
        }
        return mClient;
    }

    private XizhiOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                // header() replaces any existing channel value instead of adding another.
                requestBuilder.header("channel", RequstInterceptorUtil.INSTANCE.getChannelName(XiZhiNet.getInstance().getApplication()));
                return chain.proceed(requestBuilder.build());
            }
        });
        // builder1 is the same builder as builder, since OkHttp builder methods return this;
        // interceptors run in the order added.
        OkHttpClient.Builder builder1 = builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).protocols(Collections.singletonList(Protocol.HTTP_1_1));
        builder1.addInterceptor(new HeaderInterceptor());

        ArrayList<String> proxys = ProxyUtil.Companion.getProxys(XiZhiNet.getInstance().getApplication());
        // If no proxy list is stored yet, initProxy fills it before getProxy is read.
        if (proxys == null || proxys.size() <= 0) {
            ProxyUtil.Companion.initProxy(XiZhiNet.getInstance().getApplication());
        }
        InetSocketAddress socketAddress = null;
        // A null or empty proxy value leaves socketAddress null, so no proxy is set.
        if (!TextUtils.isEmpty(ProxyUtil.Companion.getProxy(XiZhiNet.getInstance().getApplication()))) {
            socketAddress = new InetSocketAddress(ProxyUtil.Companion.getProxy(XiZhiNet.getInstance().getApplication()), 8888);
        }
        Proxy proxy = null;
        if (socketAddress != null) {
            proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
        }
        Log.e("Xizhi_App",ProxyUtil.Companion.getProxy(XiZhiNet.getInstance().getApplication()));
        if (proxy != null) {
            builder1.proxy(proxy);
        }
        mClient = builder1
                .build();
    }
}
