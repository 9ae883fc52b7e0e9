/*
 * Exchanges the code and state from an incoming authorization link for a user token, then routes
 * the user. When offline or on error it toasts, calls setReceiveIntentLock(false), opens
 * LoginActivity and finishes the current Activity, so context must be an Activity. With a usable
 * token it stores the user data and posts a sticky MainReflashDataEvent(true). It then launches
 * the main screen when host is "homepage", or goes through ARouter to the homework list with the
 * token and finishes once navigation arrives.
 */
package com.lantara.aixizhi.business.receiveintent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizhi.app.XizhiApplication;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.user.UserTokenData;
import com.lantara.xizhi_common.event.MainReflashDataEvent;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ReceiveIntentPresenter<V extends IReceiveIntentView> extends BasePresenter<V> {

    /**
     * code and state go to the server, while host stays local and only picks the destination.
     */
    public void authProvider(Context context,String host,String code,String state) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            // The lock is released on each terminal path: offline, error and completion.
            mViewRef.get().setReceiveIntentLock(false);
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity)context).finish();
            return;
        }
        CommonHttpServiceManager.INSTANCE.authProvider(code,state).subscribe(new BaseObserver<ResultData<UserTokenData>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mSubscription.add(d);
                // Here the loading dialog is shown inside onSubscribe, after the Disposable is
                // registered, rather than before subscribing.
                mViewRef.get().showLoadingDialog();
            }

            @Override
            protected void onError(ErrorData errorData) {
                if (errorData != null) {
                    mViewRef.get().showToast(errorData.getMsg());
                }
                mViewRef.get().closeLoadingDialog();
                mViewRef.get().setReceiveIntentLock(false);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }

            @Override
            public void onComplete() {
                mViewRef.get().closeLoadingDialog();
                // Completion only tidies up; all routing on success happens in onNext.
                mViewRef.get().setReceiveIntentLock(false);
            }

            @Override
            public void onNext(ResultData<UserTokenData> resultData) {
                // A missing body or missing data goes through onError with code -1, which toasts,
                // opens LoginActivity and finishes. Returning skips the routing below.
                if (resultData == null || resultData.getData() == null) {
                    onError(new ErrorData("未获取到任何数据！",-1));
                    return;
                }
                // Stored before navigation, which reads UserManager.getToken for the homework
                // route.
                UserManager.INSTANCE.updateUserData(resultData.getData());
                EventBus.getDefault().postSticky(new MainReflashDataEvent(true));//发送粘性事件
                // Only the exact string "homepage" selects the main screen; a null, empty or any
                // other host falls through to the homework list.
                if (!TextUtils.isEmpty(host) && "homepage".equals(host)) {
                    //跳到首页  homepage
                    XizhiApplication.INSTANCE.launchMain();
                    ((Activity)context).finish();
                } else {
                    //跳到作业列表  homework
                    ARouter.getInstance().build("/xizhiaihomework/HomeworkListActivity")
                            .withString("token", UserManager.INSTANCE.getToken())
                            .navigation(context, new NavCallback() {
                        // Finishing in onArrival keeps this Activity open until the homework
                        // screen has been reached.
                        @Override
                        public void onArrival(Postcard postcard) {
                            ((Activity)context).finish();
                        }
                    });
                }
            }
        });
    }



}
