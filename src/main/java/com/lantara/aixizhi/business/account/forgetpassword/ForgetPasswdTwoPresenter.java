/*
 * Sends the password requests: a plain reset by phone that only reports success, and a
 * forgot-password reset with a verify code that also logs the user in. Both methods use the same
 * guard order as the other presenters. If no view is attached nothing happens, and if there is no
 * network a toast is shown. Otherwise a loading dialog opens and the request's Disposable goes
 * into mSubscription. The dialog is closed in onError or onComplete, and a successful call
 * finishes the Activity passed as Context.
 */
package com.lantara.aixizhi.business.account.forgetpassword;

import android.app.Activity;
import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.user.UserTokenData;
import com.lantara.xizhi_common.event.LoginFinishEvent;
import com.lantara.xizhi_common.event.MainReflashDataEvent;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lantara.xizhi_common.utils.AnalysisUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound to IForgetPasswdTwoView; mViewRef and mSubscription are inherited from BasePresenter.
 */
public class ForgetPasswdTwoPresenter<T extends IForgetPasswdTwoView> extends BasePresenter<T> {


    /**
     * 密码修改
     *
     * @param phone    手机号
     * @param password 新密码
     */
    public void authPasswordReset(Context context, String phone, String password) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        CommonHttpServiceManager.INSTANCE
                .authPasswordReset(phone, password)
                .subscribe(new BaseObserver<ResultData<NullData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<NullData> data) {
                        // Any response that reaches onNext counts as success, because the NullData
                        // body is never inspected.
                        mViewRef.get().showToast("修改密码成功！");
                        ((Activity)context).finish();
                    }

                    @Override
                    public void onError(ErrorData e) {
                        mViewRef.get().showToast(e.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // onNext leaves the dialog open and relies on this completion callback to
                        // close it.
                        mViewRef.get().closeLoadingDialog();
                    }
                });
    }


    /**
     * 忘记密码后重置并登录
     *
     * @param phone    手机号
     * @param verifyCode 验证码
     * @param password 密码
     */
    public void authPasswordForget(Context context, String phone, String verifyCode, String password) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        CommonHttpServiceManager.INSTANCE
                .authPasswordForget(phone, verifyCode, password)
                .subscribe(new BaseObserver<ResultData<UserTokenData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<UserTokenData> data) {
                        // An empty response only shows a toast here and does not close the dialog;
                        // that is left to onComplete.
                        if (data.getData() == null || data.getData().getUser() == null) {
                            mViewRef.get().showToast("未获取到任何数据！");
                            return;
                        }
                        // The login data is stored before the sticky events are posted; EventBus
                        // keeps sticky events for screens that register after this one finishes.
                        UserManager.INSTANCE.updateUserData(data.getData());
                        EventBus.getDefault().postSticky(new LoginFinishEvent(true));
                        EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                        ((Activity)context).finish();
                        // finish() only asks the Activity to close and does not stop this method,
                        // so the analytics event is still recorded after it.
                        AnalysisUtil.INSTANCE.onEvent("login_resetPassword_success");
                    }

                    @Override
                    public void onError(ErrorData e) {
                        mViewRef.get().showToast(e.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        mViewRef.get().closeLoadingDialog();
                    }
                });
    }

}
