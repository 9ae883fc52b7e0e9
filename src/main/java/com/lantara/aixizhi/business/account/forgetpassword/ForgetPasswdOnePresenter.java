/*
 * Sends the account requests for the captcha check, third-party registration, setting a username
 * and password, and provider registration tied to a homework id. Each public method first returns
 * if no view is attached, then shows a toast and stops when there is no network. Otherwise it
 * subscribes to a CommonHttpServiceManager request and adds its Disposable to mSubscription.
 * Successful responses update UserManager, then either post sticky EventBus events or route to the
 * homework screen. The paths that close the screen cast the passed Context to Activity, so callers
 * must pass an Activity.
 */
package com.lantara.aixizhi.business.account.forgetpassword;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.user.AuthSocial;
import com.lantara.xizhi_common.bean.user.AuthSocialRegistration;
import com.lantara.xizhi_common.bean.user.User;
import com.lantara.xizhi_common.bean.user.UserTokenData;
import com.lantara.xizhi_common.event.LoginFinishEvent;
import com.lantara.xizhi_common.event.MainReflashDataEvent;
import com.lantara.xizhi_common.event.ReflushMeInfoEvent;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the view type, so this presenter serves any view that extends IForgetPasswdOneView;
 * mViewRef and mSubscription are inherited from BasePresenter.
 */
public class ForgetPasswdOnePresenter<T extends IForgetPasswdOneView> extends BasePresenter<T> {
    /**
     * 验证码
     *
     * @param phone   手机号
     * @param captcha 验证码
     */
    public void authCaptcha(Context context, String phone, String captcha) {
        // Every later step reports through the view, so with no view attached the call does
        // nothing at all.
        if (mViewRef.get() == null) {
            return;
        }
        // The connection is checked before any request is built, so when offline nothing is
        // subscribed and only the toast is shown.
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        // Unlike the other methods, this one opens no loading dialog, and onNext is empty, so a
        // successful check changes nothing on screen and only a failure is reported.
        CommonHttpServiceManager.INSTANCE
                .authCaptcha(phone, captcha)
                .subscribe(new BaseObserver<ResultData<NullData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The Disposable is added to the presenter's shared collection so this
                        // pending request is tracked together with the others the presenter
                        // starts.
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<NullData> data) {
                    }

                    @Override
                    public void onError(ErrorData e) {
                        mViewRef.get().showToast(e.getMsg());
                        // After the error toast, the countdown view is given flag 0; what that
                        // flag means is decided by the view's implementation.
                        mViewRef.get().updateSingleCountDownView(0);
                    }
                });
    }


    /**
     * 第三方注册
     */
    public void authSocialRegistration(Context context, String accountId, String accountToken, String socialType,
                                       String socialName, String socialAvatar, String socialGender, String socialLocation, String socialExtraData) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        // The social profile fields are bundled into AuthSocial, which is then paired with the
        // account id and token to form the single request object.
        AuthSocial authSocial = new AuthSocial(socialType, socialName, socialAvatar, socialGender, socialLocation, socialExtraData);
        AuthSocialRegistration authSocialRegistration = new AuthSocialRegistration(accountId, accountToken, authSocial);
        // The dialog opened here is closed only on an empty response or an error; on success the
        // hosting Activity is finished instead.
        mViewRef.get().showLoadingDialog();
        CommonHttpServiceManager.INSTANCE
                .authSocialRegistration(authSocialRegistration)
                .subscribe(new BaseObserver<ResultData<UserTokenData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<UserTokenData> data) {
                        // A response without data or without a user is treated as empty; the
                        // loading dialog is closed in that case.
                        if (data.getData() == null || data.getData().getUser() == null) {
                            mViewRef.get().showToast("未获取到任何数据！");
                            mViewRef.get().closeLoadingDialog();
                            return;
                        }
                        // The user and token data are stored first; postSticky then keeps each
                        // event with EventBus, so subscribers that register later still receive
                        // the refresh and login-finished signals.
                        UserManager.INSTANCE.updateUserData(data.getData());
                        EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                        EventBus.getDefault().postSticky(new LoginFinishEvent(true));
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onError(ErrorData e) {
                        mViewRef.get().showToast(e.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                });
    }


    /**
     * 设置账号名与密码
     *
     * @param source 来源，2 表示从作业进入
     */
    public void userUsername(Context context,int source, String homework_id, String account, String password) {
        // This follows the same guards and dialog handling as the methods above, but the success
        // path depends on source.
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        CommonHttpServiceManager.INSTANCE
                .userUsername(account,password)
                .subscribe(new BaseObserver<ResultData<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<User> data) {
                        if (data.getData() == null) {
                            mViewRef.get().showToast("未获取到任何数据！");
                            mViewRef.get().closeLoadingDialog();
                            return;
                        }
                        // This response carries a bare User rather than UserTokenData, so
                        // updateUser is used instead of updateUserData.
                        UserManager.INSTANCE.updateUser(data.getData());
                        // With source 2, the app navigates to the homework route with homework_id
                        // and finishes this Activity only in onArrival, once navigation has
                        // reached its target. Any other source posts a sticky ReflushMeInfoEvent
                        // and finishes immediately.
                        if(source == 2){
                            ARouter.getInstance().build("/studylib/HomeWorkActivity")
                                    .withString("homework_id",homework_id).navigation(context, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    ((Activity)context).finish();
                                }
                            });
                        }else {
                            EventBus.getDefault().postSticky(new ReflushMeInfoEvent(true));
                            ((Activity)context).finish();
                        }

                    }

                    @Override
                    public void onError(ErrorData e) {
                        mViewRef.get().showToast(e.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }
                });
    }

    /**
     * 第三方登录注册
     */
    public void authProviderRegistration(Context context, String homework_id, String openId, String accessToken, String tokenSRC, String type, String union_id, String avatar, String gender) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        // homework_id is sent to the server as the last argument along with the provider
        // credentials, and it is reused below as the route extra.
        CommonHttpServiceManager.INSTANCE
                .authProviderRegistration(openId, accessToken, tokenSRC, type, union_id, avatar, gender, homework_id)
                .subscribe(new BaseObserver<ResultData<UserTokenData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<UserTokenData> data) {
                        if (data.getData() == null || data.getData().getUser() == null) {
                            mViewRef.get().showToast("未获取到任何数据！");
                            mViewRef.get().closeLoadingDialog();
                            return;
                        }
                        UserManager.INSTANCE.updateUserData(data.getData());
                        // Every successful provider registration routes to the homework screen,
                        // and this Activity is finished on arrival; unlike authSocialRegistration,
                        // no login events are posted.
                        ARouter.getInstance().build("/studylib/HomeWorkActivity")
                                .withString("homework_id",homework_id).navigation(context, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                ((Activity)context).finish();
                            }
                        });

                    }

                    @Override
                    public void onError(ErrorData e) {
                        mViewRef.get().showToast(e.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }
                });
    }
}
