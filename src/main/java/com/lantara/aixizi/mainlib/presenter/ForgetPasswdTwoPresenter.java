/*
 * Handles the second step of setting a password, in two variants. authPasswordReset sends the
 * number and new password and closes the screen on success. authPasswordForget also sends a
 * captcha; its UserData reply logs the user in by setting ConstantUtil.token and userData, saving
 * the user to SQLite and posting sticky login and refresh events. Both show a progress dialog that
 * onCompleted or onError closes, and both cast the context to Activity.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.UserData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.xizhi_common.event.LoginFinishEvent;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.ForgetPasswdTwoModel;
import com.lantara.aixizi.mainlib.view.IForgetPasswdTwoView;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswdTwoPresenter<T extends IForgetPasswdTwoView> extends BasePresenter<T> {

    private ForgetPasswdTwoModel forgetPasswdTwoModel;

    public ForgetPasswdTwoPresenter() {
        forgetPasswdTwoModel = new ForgetPasswdTwoModel();
    }

    // 已登陆
    public void authPasswordReset(final Context context, String cellphoneNumber, String password){
        if (null == mViewRef.get()){
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            // Reaching onNext is the only success signal, since the NullData reply is never read.
            // The toast is shown before the Activity finishes.
            forgetPasswdTwoModel.authPasswordReset(new MySubscriber<ResultData<NullData>>() {
                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onError(ErrorData errorData) {
                    mViewRef.get().showToast(errorData.getMsg());
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    // Opens LoginActivity and finishes this screen; the cast requires an Activity
                    // context.
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                    ((Activity) context).finish();
                }

                @Override
                public void onNext(ResultData<NullData> nullResultData) {
                    mViewRef.get().showToast("修改密码成功！");
                    ((Activity) context).finish();
                }
            }, mSubscription, cellphoneNumber, password);
        } else {
            // Without network nothing is sent and the dialog is never shown.
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    // 未登陆
    public void authPasswordForget(final Context context, String cellphoneNumber, String password, String captcha){
        if (null == mViewRef.get()){
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            // The password is passed exactly as typed; neither this class nor the model changes
            // it.
            forgetPasswdTwoModel.authPasswordForget(new MySubscriber<ResultData<UserData>>() {
                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onError(ErrorData errorData) {
                    mViewRef.get().showToast(errorData.getMsg());
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                    ((Activity) context).finish();
                }

                @Override
                public void onNext(ResultData<UserData> nullResultData) {
                    if (nullResultData.getData() != null) {
                        // The token is taken only from a non-null payload, so a missing payload
                        // keeps the previous token.
                        ConstantUtil.token = nullResultData.getData().getToken();
                    }
                    // This is assigned without a check, so a null payload also sets
                    // ConstantUtil.userData to null while the token stays.
                    ConstantUtil.userData = nullResultData.getData();
                    // Login counts as done only when both the payload and its user exist.
                    // Otherwise the screen stays open and a toast is shown.
                    if (nullResultData.getData() != null && nullResultData.getData().getUser() != null) {
                        SQLiteDaoImpl sqLiteDao = new SQLiteDaoImpl(context);
                        sqLiteDao.insertUser(nullResultData.getData());

                        // EventBus keeps sticky posts, so subscribers registering after this
                        // screen finishes still receive the login-finished and refresh flags.
                        EventBus.getDefault().postSticky(new LoginFinishEvent(true));
                        EventBus.getDefault().postSticky(new MainReflashDataEvent(true));

                        ((Activity) context).finish();
                    } else {
                        mViewRef.get().showToast("未获取到任何数据！");
                    }
                }
            }, mSubscription, cellphoneNumber, password, captcha);
        } else {
            // With no network the request is skipped, and only the toast tells the user why.
            mViewRef.get().showToast("当前网络不给力！");
        }
    }
}
