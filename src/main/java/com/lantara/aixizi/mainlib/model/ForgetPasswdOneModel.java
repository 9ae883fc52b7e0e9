/*
 * Starts the captcha request through HttpMethods and adds its subscriber to the caller's
 * composite, so unsubscribing that composite cancels it.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.NullData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ForgetPasswdOneModel {

    /**
     * The last argument is forwarded as given; ForgetPasswdOnePresenter always passes "1".
     */
    public void authCaptcha(@NonNull Subscriber<ResultData<NullData>> subscriber, @NonNull CompositeSubscription subscription, String cellphoneNumber, String forPassword){
        HttpMethods.getInstance().authCaptcha(subscriber, cellphoneNumber, forPassword);
        subscription.add(subscriber);
    }

}
