/*
 * Runs the task overview screen's three requests (book data, missionCurrent and
 * missionCurrentSuspend), each through HttpMethods, with the subscriber then held in the caller's
 * CompositeSubscription for cancellation.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.TaskOverviewRelevantData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class TaskOverviewModel {

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Unlike AddStudyPlanModel.missionCurrent, this takes no arguments and yields
     * TaskOverviewRelevantData.
     */
    public void missionCurrent(@NonNull Subscriber<ResultData<TaskOverviewRelevantData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionCurrent(subscriber);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * The reply is a plain string map inside ResultData; this code does not fix its keys.
     */
    public void missionCurrentSuspend(@NonNull Subscriber<ResultData<Map<String, String>>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().missionCurrentSuspend(subscriber);
        mCompositeSubscription.add(subscriber);
    }

}
