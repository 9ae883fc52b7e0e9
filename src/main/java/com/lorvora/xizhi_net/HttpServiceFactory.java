/*
 * Creates a Retrofit implementation of a service interface on the shared OkHttp client, with Gson
 * conversion and RxJava2 call types. Each call builds a new Retrofit, so it uses the base URL that
 * XiZhiNet holds at that moment.
 */
package com.lorvora.xizhi_net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpServiceFactory {

    /**
     * @param service 此处指对应的服务的接口
     */
    public static <T> T createRetrofitService(final Class<T> service) {

        final Retrofit.Builder builder = new Retrofit.Builder()
                .client(XizhiOkHttpClient.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(XiZhiNet.getInstance().getBaseUrl());

        final Retrofit retrofit = builder.build();
        return retrofit.create(service);
    }
}
