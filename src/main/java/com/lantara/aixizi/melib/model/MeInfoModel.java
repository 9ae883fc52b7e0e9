/*
 * Fetches UserMugshotData through the HttpMethods singleton and adds the subscriber to the
 * caller's CompositeSubscription, which lets the caller cancel the request by unsubscribing that
 * composite; the result reaches only the subscriber.
 */
package com.lantara.aixizi.melib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.UserMugshotData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MeInfoModel {

    public void userMugshot(@NonNull Subscriber<ResultData<UserMugshotData>> subscriber
            , @NonNull CompositeSubscription compositeSubscription) {
        HttpMethods.getInstance().userMugshot(subscriber);
        compositeSubscription.add(subscriber);
    }
}
