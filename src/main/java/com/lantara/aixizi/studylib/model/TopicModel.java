/*
 * Sends the topic page's requests. questionTeach and questionHistories each post a request object
 * and both reply with QuestionTeachData, while missionCurrentComplete takes nothing and replies
 * with a String. Each subscriber is started through HttpMethods and then kept in the caller's
 * CompositeSubscription, so clearing it stops any request still pending.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.QuestionHistoriesData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.dto.request.QuestionTeach;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class TopicModel {

    public void questionTeach(@NonNull Subscriber<ResultData<QuestionTeachData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, QuestionTeach questionTeach){
        HttpMethods.getInstance().questionTeach(subscriber, questionTeach);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Shares its reply type with questionTeach, so one subscriber type can handle both.
     */
    public void questionHistories(@NonNull Subscriber<ResultData<QuestionTeachData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, QuestionHistoriesData questionHistoriesData){
        HttpMethods.getInstance().questionHistories(subscriber, questionHistoriesData);
        mCompositeSubscription.add(subscriber);
    }

    public void missionCurrentComplete(@NonNull Subscriber<ResultData<String>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionCurrentComplete(subscriber);
        mCompositeSubscription.add(subscriber);
    }

}
