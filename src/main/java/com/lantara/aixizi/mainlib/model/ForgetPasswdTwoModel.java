/*
 * Wraps the two password calls. Each hands its arguments unchanged to HttpMethods and then adds
 * the subscriber to the caller's composite, so unsubscribing it cancels both.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.UserData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ForgetPasswdTwoModel {
    public void authPasswordReset(@NonNull Subscriber<ResultData<NullData>> subscriber, @NonNull CompositeSubscription subscription, String cellphoneNumber, String password){
        HttpMethods.getInstance().authPasswordReset(subscriber, cellphoneNumber, password);
        subscription.add(subscriber);
    }

    /**
     * Unlike the reset call, this also sends a captcha. Its subscriber receives UserData, which
     * ForgetPasswdTwoPresenter uses to store the token and the user.
     */
    public void authPasswordForget(@NonNull Subscriber<ResultData<UserData>> subscriber, @NonNull CompositeSubscription subscription, String cellphoneNumber, String password, String captcha){
        HttpMethods.getInstance().authPasswordForget(subscriber, cellphoneNumber, password, captcha);
        subscription.add(subscriber);
    }

}
