/*
 * Serves the summary report screen. It loads book data, loads a report either by mission history
 * id or for the current mission, and posts the user's feedback. Every method starts its request
 * through HttpMethods and then adds the subscriber to the caller's CompositeSubscription, so one
 * clear cancels all pending calls.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.SummaryReportRelevantData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SummaryReportModel {

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

    public void missionHistoriesById(@NonNull Subscriber<ResultData<SummaryReportRelevantData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String mission_history_id){
        HttpMethods.getInstance().missionHistoriesById(subscriber, mission_history_id);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Sends the two feedback values as ints together with the history id; the reply carries
     * NullData rather than report content.
     */
    public void missionHistoriesCommentById(@NonNull Subscriber<ResultData<NullData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String mission_history_id, int speed_feedback, int difficulty_feedback){
        HttpMethods.getInstance().missionHistoriesCommentById(subscriber, mission_history_id, speed_feedback, difficulty_feedback);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Returns the same SummaryReportRelevantData as missionHistoriesById but takes no id.
     */
    public void missionCurrentHistory(@NonNull Subscriber<ResultData<SummaryReportRelevantData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionCurrentHistory(subscriber);
        mCompositeSubscription.add(subscriber);
    }

}
