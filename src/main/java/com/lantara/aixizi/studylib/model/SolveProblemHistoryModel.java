/*
 * Loads question lists for solved problems, either for a given mission history id or for the
 * current mission, each as a ResultData wrapping an ArrayList. Each subscriber is started through
 * HttpMethods and then kept in the caller's CompositeSubscription for cancellation.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.SolveProblemHistoryData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SolveProblemHistoryModel {

    public void missionHistoriesQuestionById(@NonNull Subscriber<ResultData<ArrayList<SolveProblemHistoryData>>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String mission_history_id){
        HttpMethods.getInstance().missionHistoriesQuestionById(subscriber, mission_history_id);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Needs no id; both methods share one result type, so one subscriber class can serve either.
     */
    public void missionCurrentQuestion(@NonNull Subscriber<ResultData<ArrayList<SolveProblemHistoryData>>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionCurrentQuestion(subscriber);
        mCompositeSubscription.add(subscriber);
    }

}
