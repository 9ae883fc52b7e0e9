/*
 * Saves a new nickname for the signed-in user and copies it locally on success. After the same
 * view and offline checks as the other presenters, it shows the loading dialog and subscribes.
 * onNext writes the nickname into the cached User and posts a sticky ReflashNickNameEvent, which
 * subscribers that register later still receive. It then finishes the calling Activity, so the
 * Context passed in must be an Activity because it is cast for finish().
 */
package com.lantara.aixizhi.business.personalinfo;

import android.app.Activity;
import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.user.User;
import com.lantara.xizhi_common.event.ReflashNickNameEvent;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class UpdateNickNamePresenter<V extends IUpdateNickNameView> extends BasePresenter<V> {

    /**
     * nickName is final so the anonymous observer can still read it when the response arrives.
     */
    public void userNickName(Context context, final String nickName) {
        if (mViewRef.get() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showLoadingDialog();
        CommonHttpServiceManager.INSTANCE.userNickName(nickName).subscribe(new BaseObserver<ResultData<NullData>>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mSubscription.add(d);
            }

            @Override
            public void onComplete() {
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onError(ErrorData errorData) {
                // Unlike MeInfoPresenter, the message is read without first checking errorData for
                // null.
                mViewRef.get().showToast(errorData.getMsg());
                mViewRef.get().closeLoadingDialog();
            }

            @Override
            public void onNext(ResultData<NullData> resultData) {
                User user = UserManager.INSTANCE.getUser();
                // The cached user changes only after the server accepts the new name; a failed
                // request leaves it untouched.
                user.nickname = nickName;
                UserManager.INSTANCE.updateUser(user);
                EventBus.getDefault().postSticky(new ReflashNickNameEvent(nickName));//发送粘性事件
                ((Activity) context).finish();
            }
        });
    }

}
