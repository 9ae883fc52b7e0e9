/*
 * Wraps the history-summary screen's two requests: each passes the subscriber to HttpMethods to
 * start the call and then adds it to the caller's CompositeSubscription, which cancels it when
 * cleared. No state is kept between calls.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.HistorySummaryReportData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class HistorySummaryReportModel {

    /**
     * The list of histories arrives as one ResultData wrapping an ArrayList.
     */
    public void missionHistories(@NonNull Subscriber<ResultData<ArrayList<HistorySummaryReportData>>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionHistories(subscriber);
        mCompositeSubscription.add(subscriber);
    }

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

}
