/*
 * Wraps two HttpMethods calls for feedback. utilFeedbackUpload's result is typed as
 * UserMugshotData, and utilFeedback sends the description text and a list of keys and gets
 * NullData back. Both methods add the subscriber to the caller's CompositeSubscription after
 * starting the request, so unsubscribing that composite cancels either call.
 */
package com.lantara.aixizi.melib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.UserMugshotData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SubmitFeedbackModel {

    public void utilFeedbackUpload(@NonNull Subscriber<ResultData<UserMugshotData>> subscriber
            , @NonNull CompositeSubscription compositeSubscription) {
        HttpMethods.getInstance().utilFeedbackUpload(subscriber);
        compositeSubscription.add(subscriber);
    }

    public void utilFeedback(@NonNull Subscriber<ResultData<NullData>> subscriber
            , @NonNull CompositeSubscription compositeSubscription, String desc, ArrayList<String> keys) {
        HttpMethods.getInstance().utilFeedback(subscriber, desc, keys);
        compositeSubscription.add(subscriber);
    }
}
