/*
 * Backs registration: one call asks for a captcha and the other submits the account. Both forward
 * to HttpMethods and then add the subscriber to the caller's composite, so unsubscribing it
 * cancels them.
 */
package com.lantara.aixizi.mainlib.model;

import android.support.annotation.NonNull;

import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.UserData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;
import com.lantara.xizhi_common.utils.MD5Util;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class RegModel {

    public void authCaptcha(@NonNull Subscriber<ResultData<NullData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String cellphoneNumber, String forRegistration){
        HttpMethods.getInstance().authCaptcha(subscriber, cellphoneNumber, forRegistration);
        mCompositeSubscription.add(subscriber);
    }

    /**
     * Only the password is changed before sending; it goes through MD5Util.getMD5String. The
     * number, captcha and registration code pass as given.
     */
    public void authRegisteration(@NonNull Subscriber<ResultData<UserData>> subscriber, @NonNull CompositeSubscription mCompositeSubscription, String cellphoneNumber, String password, String captcha, String registrationCode){
        HttpMethods.getInstance().authRegisteration(subscriber, cellphoneNumber, MD5Util.getMD5String(password), captcha, registrationCode);
        mCompositeSubscription.add(subscriber);
    }

}
