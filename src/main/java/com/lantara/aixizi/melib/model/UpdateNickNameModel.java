/*
 * Sends the new nickname through HttpMethods.userNickName and adds the subscriber to the caller's
 * CompositeSubscription, so teardown can cancel it; the response is NullData, so callers only
 * watch for success or error.
 */
package com.lantara.aixizi.melib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.NullData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class UpdateNickNameModel {

    public void userNickName(@NonNull Subscriber<ResultData<NullData>> subscriber
            , @NonNull CompositeSubscription compositeSubscription, String nickName) {
        HttpMethods.getInstance().userNickName(subscriber, nickName);
        compositeSubscription.add(subscriber);
    }
}
