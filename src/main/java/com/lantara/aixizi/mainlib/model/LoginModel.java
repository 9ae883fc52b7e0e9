/*
 * Sends the login request after passing the password through MD5Util.getMD5String, so callers
 * supply the typed password and only that result reaches HttpMethods. The subscriber is then held
 * by the caller's composite.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.UserData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;
import com.lantara.xizhi_common.utils.MD5Util;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class LoginModel {

    public void login(@NonNull Subscriber<ResultData<UserData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String cellphoneNumber, String password){
        HttpMethods.getInstance().login(subscriber, cellphoneNumber, MD5Util.getMD5String(password));
        mCompositeSubscription.add(subscriber);
    }

}
