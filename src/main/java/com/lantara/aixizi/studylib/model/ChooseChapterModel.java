/*
 * Starts the chapter-choice screen's two requests through HttpMethods and registers each
 * subscriber with the caller's CompositeSubscription, so clearing the composite stops whichever
 * request is still running; the class holds no state.
 */
package com.lantara.aixizi.studylib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.ChooseChapterRelevantData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ChooseChapterModel {

    /**
     * Takes no id; the result arrives only through the subscriber, wrapped in ResultData.
     */
    public void scoreBook(@NonNull Subscriber<ResultData<ChooseChapterRelevantData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().scoreBook(subscriber);
        mCompositeSubscription.add(subscriber);
    }

    public void bookBooksById(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().bookBooksById(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

}
