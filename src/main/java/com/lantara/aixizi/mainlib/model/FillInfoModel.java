/*
 * Forwards the two textbook requests to the shared HttpMethods instance and adds each subscriber
 * to the caller's CompositeSubscription, so unsubscribing that composite also cancels whichever
 * request is still pending.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.BooksBean;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class FillInfoModel {

    public void bookBooks(@NonNull Subscriber<ResultData<List<BooksBean>>> subscriber, @NonNull CompositeSubscription mCompositeSubscription){
        HttpMethods.getInstance().bookBooks(subscriber);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * The id is forwarded unchanged; FillInfoPresenter sends the id of the book picked from the
     * list.
     */
    public void userBook(@NonNull Subscriber<ResultData<TeachingMaterialData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String id){
        HttpMethods.getInstance().userBook(subscriber, id);
        mCompositeSubscription.add(subscriber);
    }

}
