/*
 * Sends the verification-code request and the phone-number change for a view implementing
 * IResetPhoneNumberView. authCaptcha runs without a loading dialog; on error it toasts the message
 * and resets the countdown to zero. userUsername shows the dialog. On a response carrying a User,
 * it stores that user in UserManager, toasts the server message, posts a sticky ReflushMeInfoEvent
 * and finishes the Activity. Both methods skip the call when no view is attached and show a toast
 * instead when offline.
 */
package com.lantara.aixizhi.business.account.resetphonenumber;

import android.app.Activity;
import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.user.User;
import com.lantara.xizhi_common.event.ReflushMeInfoEvent;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ResetPhoneNumberPresenter<T extends IResetPhoneNumberView> extends BasePresenter<T> {

    /**
     * 验证用户的合法操作
     *
     * @param phoneNumber
     * @param type
     */
    public void authCaptcha(Context context, String phoneNumber,String type) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                CommonHttpServiceManager.INSTANCE.authCaptcha(phoneNumber,type).subscribe(new BaseObserver<ResultData<NullData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        // Zero seconds left tells the view the countdown is over after a failed
                        // send.
                        mViewRef.get().updateSingleCountDownView(0);
                    }

                    @Override
                    public void onNext(ResultData<NullData> resultData) {
                    }
                });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }


    /**
     * On success, context is cast to Activity, so callers must pass an Activity here.
     */
    public void userUsername(Context context,String userId, String telephone, String code){
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                // There is no onComplete override here, so the loading dialog is closed on
                // error or when no data arrives; on success the Activity finishes instead.
                CommonHttpServiceManager.INSTANCE.userUsernameModify(userId,telephone, code).subscribe(new BaseObserver<ResultData<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    public void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onNext(ResultData<User> resultData) {
                        // A response whose data is null is treated as a failure: it shows a toast
                        // and closes the dialog, leaving the screen open.
                        if (resultData.getData()!=null){
                            UserManager.INSTANCE.updateUser(resultData.getData());
                            mViewRef.get().showToast(resultData.getMsg());
                            // Posted sticky so a subscriber that registers later still receives
                            // the refresh request.
                            EventBus.getDefault().postSticky(new ReflushMeInfoEvent(true));
                            ((Activity)context).finish();
                        }else {
                            mViewRef.get().showToast("未获取到任何数据！");
                            mViewRef.get().closeLoadingDialog();
                        }
                    }
                });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
