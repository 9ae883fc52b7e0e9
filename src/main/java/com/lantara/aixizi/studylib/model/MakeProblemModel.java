/*
 * Starts the problem screen's question request and its file downloads through HttpMethods, adding
 * each subscriber to the given CompositeSubscription so it stops with the rest when that composite
 * is cleared.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.MakeProblemQuestionData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MakeProblemModel {

    public void question(@NonNull Subscriber<ResultData<MakeProblemQuestionData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().question(subscriber);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * The download reports the raw okhttp ResponseBody rather than a ResultData wrapper, so the
     * subscriber reads the bytes itself.
     */
    public void downLoadFile(@NonNull Subscriber<ResponseBody> mSubscriber, @NonNull CompositeSubscription mSubscription, String downLoadUrl){
        HttpMethods.getInstance().downLoadFile(mSubscriber, downLoadUrl);
        mSubscription.add(mSubscriber);
    }

}
