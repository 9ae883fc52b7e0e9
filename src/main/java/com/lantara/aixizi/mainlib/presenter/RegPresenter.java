/*
 * Handles the registration screen's two requests through RegModel. authCaptcha requests an SMS
 * code for a phone number, always sending "0" as the last argument, and only logs the result.
 * authRegisteration sends phone, password, code and invite code, stores the returned token and
 * user in ConstantUtil and SQLite, and tells the view to open the info form. Both requests pass
 * mSubscription. Both cast the Context to Activity when onLogin finishes the screen.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.UserData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.RegModel;
import com.lantara.aixizi.mainlib.view.IRegView;

/*
* 注册页面presenter
*
* */
public class RegPresenter<T extends IRegView> extends BasePresenter<T> {
    private RegModel regModel;

    public RegPresenter(){
        regModel = new RegModel();
    }

    /*
    * 发送短信验证码接口
    *
    * */
    public void authCaptcha(final Context context,String phone){
        if (mViewRef.get() == null) {
            return;
        }
        // With no network only a toast is shown and no code is requested.
        if (NetworkUtil.isNetworkConnected(context)) {
            // No progress dialog is used for the code request, so onCompleted has nothing to close
            // and errors only show a toast.
            regModel.authCaptcha(new MySubscriber<ResultData<NullData>>() {
                @Override
                public void onError(ErrorData errorData) {
                    mViewRef.get().showToast(errorData.getMsg());
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(ResultData<NullData> resultData) {
                    // A successful send is only logged under the tag result; the view is never
                    // notified.
                    Log.d("result",resultData.toString());
                }
            },mSubscription,phone,"0");
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    /*
    * 注册接口
    *
    * */
    public void authRegisteration(final Context context,String phone,String pwd,String mCode,String mInviteCode){
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            // Unlike the code request, registration shows a dialog, which onCompleted or onError
            // closes.
            mViewRef.get().showProDialog();
            regModel.authRegisteration(new MySubscriber<ResultData<UserData>>() {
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
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

                @Override
                public void onNext(ResultData<UserData> userDataResultData) {
                    // As in login, both shared fields are overwritten before the null check, so a
                    // response without data leaves token and userData null.
                    ConstantUtil.token = userDataResultData.getData() != null ? userDataResultData.getData().getToken() : null;
                    ConstantUtil.userData = userDataResultData.getData();
                    // Missing data or a missing user stops here with a toast; nothing is saved and
                    // the form is not opened.
                    if (userDataResultData.getData() == null || userDataResultData.getData().getUser() == null){
                        mViewRef.get().showToast("未获取到任何数据！");
                        return;
                    }
                    SQLiteDaoImpl sqLiteDao = new SQLiteDaoImpl(context);
                    sqLiteDao.insertUser(userDataResultData.getData());
                    // Registration always moves on to the info form through the view, with no
                    // check of the user's book as login does.
                    mViewRef.get().enterFillInfoActivity();
                }
            },mSubscription,phone,pwd,mCode,mInviteCode);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

}
