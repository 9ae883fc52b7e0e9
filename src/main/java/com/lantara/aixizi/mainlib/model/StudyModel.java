/*
 * Issues two requests, loading one textbook by id and fetching mission statistics. Each forwards
 * to HttpMethods and then adds the subscriber to the caller's composite, so unsubscribing it
 * cancels the call.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.MainData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class StudyModel {

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Takes no parameters; the result arrives as MainData.
     */
    public void missionStatistics(@NonNull Subscriber<ResultData<MainData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionStatistics(subscriber);
        mCompositeSubscription.add(subscriber);
    }

}
