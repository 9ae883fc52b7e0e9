/*
 * Requests the utilQa list of UtilQaData through HttpMethods and registers the subscriber in the
 * given CompositeSubscription, so the caller's teardown can cancel it; results arrive only through
 * the subscriber.
 */
package com.lantara.aixizi.melib.model;

import android.support.annotation.NonNull;

import com.lantara.xizhi_common.bean.feedback.UtilQaData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class HelpAndFeedbackModel {

    public void utilQa(@NonNull Subscriber<ResultData<ArrayList<UtilQaData>>> subscriber
            , @NonNull CompositeSubscription compositeSubscription) {
        HttpMethods.getInstance().utilQa(subscriber);
        compositeSubscription.add(subscriber);
    }
}
