/*
 * Requests a captcha for the given phone number. After the view and network checks it calls the
 * model with the number and a fixed "1" as the last argument. Success is silent because onNext and
 * onCompleted do nothing. Only failures show a toast, and no progress dialog is used.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.ForgetPasswdOneModel;
import com.lantara.aixizi.mainlib.view.IForgetPasswdOneView;

public class ForgetPasswdOnePresenter<T extends IForgetPasswdOneView> extends BasePresenter<T> {

    private ForgetPasswdOneModel forgetPasswdOneModel;

    public ForgetPasswdOnePresenter() {
        forgetPasswdOneModel = new ForgetPasswdOneModel();
    }

    public void authCaptcha(final Context context, String phoneNumber){
        if (null == mViewRef.get()){
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            forgetPasswdOneModel.authCaptcha(new MySubscriber<ResultData<NullData>>() {
                @Override
                public void onError(ErrorData errorData) {
                    mViewRef.get().showToast(errorData.getMsg());
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    // A login callback opens LoginActivity and finishes the current screen, so the
                    // context must be an Activity.
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                    ((Activity) context).finish();
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ResultData<NullData> nullData) {

                }
            }, mSubscription, phoneNumber, "1");
        } else {
            // With no network nothing is sent and only a toast appears.
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

}
