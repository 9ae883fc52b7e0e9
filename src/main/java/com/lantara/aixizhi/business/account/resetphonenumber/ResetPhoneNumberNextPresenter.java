/*
 * Runs two phone-number checks against the server for an attached view that implements
 * IResetPhoneNumberNextView. Both methods follow one pattern. When no view is attached they do
 * nothing, and when offline they show a toast. Otherwise they show the loading dialog, subscribe,
 * record the Disposable in mSubscription, and close the dialog on error or completion. Only
 * authCaptchaVerify acts on a result: it opens ResetPhoneNumberActivity with the code and finishes
 * the calling Activity.
 */
package com.lantara.aixizhi.business.account.resetphonenumber;

import android.app.Activity;
import android.content.Intent;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

public class ResetPhoneNumberNextPresenter<T extends IResetPhoneNumberNextView> extends BasePresenter<T> {

    /**
     * 校验用户手机号
     *
     * @param phoneNumber 用户手机号
     * @param code        验证码
     */
    public void validateUserPhoneNumber(Activity context, String phoneNumber, String code) {
        // With no attached view there is nothing to report to, so the request is not sent at all.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                // onNext is empty here, so the only visible outcome is the dialog closing, plus
                // the server message as a toast on error.
                CommonHttpServiceManager.INSTANCE.validateUserPhoneNumber(phoneNumber, code).subscribe(new BaseObserver<ResultData<NullData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept in mSubscription, the Disposable container that BasePresenter
                        // shares across this presenter's requests.
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        mViewRef.get().closeLoadingDialog();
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
     * 变更手机号时校验验证码是否正确
     *
     * @param context
     * @param phoneNumber
     * @param code
     */
    public void authCaptchaVerify(Activity context, String phoneNumber, String code) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                // Same request shape as validateUserPhoneNumber, but here a successful response
                // moves the user on to the next screen.
                CommonHttpServiceManager.INSTANCE.authCaptchaVerify(phoneNumber, code).subscribe(new BaseObserver<ResultData<NullData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onNext(ResultData<NullData> resultData) {
                        // A non-null result counts as a passed check. The code is forwarded under
                        // the extra key "code" so the next screen receives it. finish() removes
                        // this screen so Back does not return to it.
                        if (resultData != null) {
                            Intent intent = new Intent(context, ResetPhoneNumberActivity.class);
                            intent.putExtra("code", code);
                            context.startActivity(intent);
                            context.finish();
                        }

                    }
                });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
