/*
 * Logs the current account out. authLogout checks the view and the network, shows the progress
 * dialog and calls SetModel.authLogout. On success, the global token and user held by ConstantUtil
 * are cleared and the local user row is deleted. The app then moves to the login screen and
 * finishes the current Activity.
 */
package com.lantara.aixizi.melib.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.melib.model.SetModel;
import com.lantara.aixizi.melib.view.ISetView;

public class SetPresenter<V extends ISetView> extends BasePresenter<V> {
    private SetModel setModel;
    public SetPresenter() {
        setModel = new SetModel();
    }

    /**
     * 注销当前账户
     * @param context
     */
    public void authLogout(final Context context) {
        // No request is made when the view is gone or the device is offline; when offline, only a
        // toast is shown.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                setModel.authLogout(new MySubscriber<ResultData<NullData>>() {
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
                        // This leaves the same way a successful logout does, but without clearing
                        // the stored token or user data.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    // The globals are cleared before the local row is deleted and before
                    // navigating, so ConstantUtil holds no token or user by the time the login
                    // screen is opened.
                    @Override
                    public void onNext(ResultData<NullData> userOtherData) {
                        //退出登录成功
                        ConstantUtil.token = null;
                        ConstantUtil.userData = null;
                        //删除本地数据库用户信息
                        new SQLiteDaoImpl(context).deleteUser();
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }
                }, mSubscription);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
