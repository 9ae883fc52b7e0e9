/*
 * Requests the general score history with no parameters and adds the subscriber to the caller's
 * composite, so the request ends when that composite is unsubscribed.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MasterDegreeOfDanModel {

    public void scoreGeneralHistory(@NonNull Subscriber<ResultData<ScoreGeneralHistoryData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().scoreGeneralHistory(subscriber);
        mCompositeSubscription.add(subscriber);
    }

}
