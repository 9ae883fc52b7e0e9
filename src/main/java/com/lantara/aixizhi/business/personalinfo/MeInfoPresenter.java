/*
 * Runs three social-account requests for the personal-info screen: listing bindings, binding one
 * provider and unbinding it. Each outcome goes to an IMeInfoView. Every method keeps the same
 * order: return if the view reference is empty, toast and stop when offline, show the loading
 * dialog, then subscribe. Each Disposable is added to mSubscription from BasePresenter, and the
 * loading dialog is closed on either error or completion. Successful bind and unbind update only
 * the affected provider through updateViewByProvider instead of reloading the whole list.
 */
package com.lantara.aixizhi.business.personalinfo;

import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.user.AuthSocialInfoData;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MeInfoPresenter<V extends IMeInfoView> extends BasePresenter<V> {

    /**
     * Fetches the current bindings and hands the returned list to updateView.
     */
    public void authSocialInfo(Context context) {
        // The view is held by reference and may already be gone; with nothing to show results on,
        // no request is made.
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        CommonHttpServiceManager.INSTANCE.authSocialInfo().subscribe(new BaseObserver<ResultData<ArrayList<AuthSocialInfoData>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Keeping the Disposable in mSubscription groups it with this presenter's other
                // requests so they can be disposed together.
                mSubscription.add(d);
            }

            @Override
            protected void onError(ErrorData errorData) {
                // A null ErrorData skips the toast, but the loading dialog is still closed.
                if (errorData != null) {
                    mViewRef.get().showToast(errorData.getMsg());
                }
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onNext(ResultData<ArrayList<AuthSocialInfoData>> resultData) {
                // getData() is passed on as returned, so updateView receives whatever list the
                // server sent.
                mViewRef.get().updateView(resultData.getData());
            }
        });

    }

    // 第三方授权登录 授权绑定感知
    public void authSocialConnect(Context context,String provider, String openId, String accessToken,String nickname,String avatar) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        // openId, accessToken, nickname and avatar are sent unchanged; provider and nickname are
        // also captured for the success callback below.
        CommonHttpServiceManager.INSTANCE.authSocialConnect(provider,openId,accessToken,nickname,avatar).subscribe(new BaseObserver<ResultData<NullData>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mSubscription.add(d);
            }

            @Override
            protected void onError(ErrorData errorData) {
                if (errorData != null) {
                    mViewRef.get().showToast(errorData.getMsg());
                }
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onNext(ResultData<NullData> resultData) {
                mViewRef.get().showToast("绑定成功");
                // On bind this passes true with the nickname given to the call, while unbind
                // passes false with null. The view tells the two cases apart by this flag.
                mViewRef.get().updateViewByProvider(provider,nickname,true);
            }
        });
    }

    // 第三方授权登录 授权解绑感知
    public void authSocialDisconnect(Context context,String provider) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        // Only the provider is needed to remove a binding.
        CommonHttpServiceManager.INSTANCE.authSocialDisconnect(provider).subscribe(new BaseObserver<ResultData<NullData>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mSubscription.add(d);
            }

            @Override
            protected void onError(ErrorData errorData) {
                if (errorData != null) {
                    mViewRef.get().showToast(errorData.getMsg());
                }
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onNext(ResultData<NullData> resultData) {
                mViewRef.get().showToast("解绑成功");
                // A null nickname with false resets the entry for this provider.
                mViewRef.get().updateViewByProvider(provider,null,false);
            }
        });
    }



}
