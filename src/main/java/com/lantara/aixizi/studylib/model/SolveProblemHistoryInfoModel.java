/*
 * Issues the two requests of a solved-problem detail view, both of which return a raw okhttp
 * ResponseBody, and ties each subscriber to the caller's CompositeSubscription so that clearing it
 * stops them.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SolveProblemHistoryInfoModel {

    /**
     * Unlike the ResultData calls elsewhere, this record comes back as an unparsed body that the
     * subscriber must read itself.
     */
    public void questionHistoriesById(@NonNull Subscriber<ResponseBody> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String question_history_id){
        HttpMethods.getInstance().questionHistoriesById(subscriber, question_history_id);
        mCompositeSubscription.add(subscriber);
    }

    public void downLoadFile(@NonNull Subscriber<ResponseBody> mSubscriber, @NonNull CompositeSubscription mSubscription, String downLoadUrl){
        HttpMethods.getInstance().downLoadFile(mSubscriber, downLoadUrl);
        mSubscription.add(mSubscriber);
    }

}
