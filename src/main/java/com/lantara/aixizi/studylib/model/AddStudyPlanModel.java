/*
 * Gives the add-study-plan screen five network calls, and each works in the same two steps. First,
 * the shared HttpMethods instance starts the request and delivers its result to the subscriber;
 * then the subscriber is added to the caller's CompositeSubscription. Clearing or unsubscribing
 * that composite later stops every request still tracked in it. The model keeps no state, so calls
 * may come in any order and any number of times.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanRelevantData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanTargetLevelOneData;
import com.lantara.aixizi.commonlib.bean.MissionCurrentData;
import com.lantara.aixizi.commonlib.bean.ScoreExpectRelevantData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AddStudyPlanModel {

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        // If the composite has already been unsubscribed, add unsubscribes the subscriber at once
        // and its result is dropped.
        mCompositeSubscription.add(subscriber);
    }

    public void scoreChapter(@NonNull Subscriber<ResultData<AddStudyPlanRelevantData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String chapter_id){
        HttpMethods.getInstance().scoreChapter(subscriber, chapter_id);
        mCompositeSubscription.add(subscriber);
    }

    public void utilLevel(@NonNull Subscriber<ResultData<ArrayList<AddStudyPlanTargetLevelOneData>>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().utilLevel(subscriber);
        mCompositeSubscription.add(subscriber);
    }

    public void scoreExpect(@NonNull Subscriber<ResultData<ScoreExpectRelevantData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String chapter_id, String overall_id){
        HttpMethods.getInstance().scoreExpect(subscriber, chapter_id, overall_id);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Of the five calls, this one carries the most input: the chapter, the target type, two
     * subsection sets and an int status, forwarded to HttpMethods in that order.
     */
    public void missionCurrent(@NonNull Subscriber<ResultData<MissionCurrentData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String chapter_id, String target_type, ArraySet<String> subsection_set, ArraySet<String> second_subsection_set, int status){
        HttpMethods.getInstance().missionCurrent(subscriber, chapter_id, target_type, subsection_set, second_subsection_set, status);
        mCompositeSubscription.add(subscriber);
    }

}
