/*
 * Starts the two network calls used by the about screen, a version check and a file download,
 * through the shared HttpMethods singleton. Each method hands the caller's subscriber to the
 * request and then adds it to the caller's CompositeSubscription, so unsubscribing that composite
 * cancels pending work.
 */
package com.lantara.aixizi.melib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.UtilVersionCheckData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AboutXiZiModel {

    public void utilVersionCheck(@NonNull Subscriber<ResultData<UtilVersionCheckData>> subscriber
            , @NonNull CompositeSubscription compositeSubscription, String appVersion
            , String booksVersion, String booksId) {
        HttpMethods.getInstance().utilVersionCheck(subscriber, appVersion, booksVersion, booksId);
        compositeSubscription.add(subscriber);
    }

    public void downLoadFile(@NonNull Subscriber<ResponseBody> subscriber
            , @NonNull CompositeSubscription compositeSubscription, String fileUrl) {
        HttpMethods.getInstance().downLoadFile(subscriber, fileUrl);
        compositeSubscription.add(subscriber);
    }
}
