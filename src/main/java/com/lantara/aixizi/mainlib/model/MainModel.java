/*
 * Groups three requests: version check, file download and loading one textbook by id. Each
 * forwards its arguments to HttpMethods and then adds the subscriber to the supplied composite, so
 * unsubscribing it cancels whatever is still running.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MainModel {

    public void utilVersionCheck(@NonNull Subscriber<ResultData<UtilVersionCheckData>> subscriber, @NonNull CompositeSubscription mSubscription, String type, String versionCode, String device){
        HttpMethods.getInstance().utilVersionCheck(subscriber, type, versionCode, device);
        mSubscription.add(subscriber);
    }

    /**
     * This subscriber receives the raw ResponseBody rather than a ResultData wrapper, so the
     * caller must read the body itself.
     */
    public void downLoadFile(@NonNull Subscriber<ResponseBody> mSubscriber, @NonNull CompositeSubscription mSubscription, String downLoadUrl){
        HttpMethods.getInstance().downLoadFile(mSubscriber, downLoadUrl);
        mSubscription.add(mSubscriber);
    }

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

}
