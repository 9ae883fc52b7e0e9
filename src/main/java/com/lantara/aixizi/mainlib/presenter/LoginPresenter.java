/*
 * Drives the login screen. login checks the view reference and the network, shows a progress
 * dialog, then hands LoginModel a MySubscriber together with mSubscription and the credentials.
 * The subscriber's callbacks carry the result back. On success it stores the token and user data
 * in ConstantUtil, saves the user through SQLiteDaoImpl, may open FillInfoActivity, finishes the
 * screen and posts a sticky MainReflashDataEvent. The Context passed in must be an Activity,
 * because it is cast to one whenever the screen is finished.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.UserData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.mainlib.activity.FillInfoActivity;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.LoginModel;
import com.lantara.aixizi.mainlib.view.ILoginView;

import org.greenrobot.eventbus.EventBus;

/*
* 登录页面presenter
*
* */
public class LoginPresenter<T extends ILoginView> extends BasePresenter<T> {
        private LoginModel loginModel ;

        public LoginPresenter(){
            loginModel = new LoginModel();
        }

        public void login(Context context, String userName, String password) {
            // With no attached view nothing is requested. With no network only the no-network
            // toast is shown and the model is never called.
            if (mViewRef.get() == null) {
                return;
            }
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                loginModel.login(new MySubscriber<ResultData<UserData>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // onLogin reopens LoginActivity and finishes the current screen, so here
                        // too the caller's Context is cast to Activity.
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onNext(ResultData<UserData> userDataResultData) {
                        // Both shared fields are written before the null check below, so a
                        // response without data sets ConstantUtil.token and ConstantUtil.userData
                        // to null.
                        ConstantUtil.token = userDataResultData.getData() != null ? userDataResultData.getData().getToken() : null;
                        ConstantUtil.userData = userDataResultData.getData();
                        // Missing data or a missing user stops here with a toast. Nothing is
                        // written to SQLite and the screen stays open.
                        if (userDataResultData.getData() == null || userDataResultData.getData().getUser() == null) {
                            mViewRef.get().showToast("未获取到任何数据！");
                            return;
                        }
                        SQLiteDaoImpl sqLiteDao = new SQLiteDaoImpl(context);
                        sqLiteDao.insertUser(userDataResultData.getData());
                        // TextUtils.isEmpty treats null and "" alike. With no book,
                        // FillInfoActivity is started before the login screen finishes; with a
                        // book the screen only finishes.
                        if (TextUtils.isEmpty(userDataResultData.getData().getUser().getBook())) {
                            //打开信息填写页面
                            Intent intent = new Intent(context, FillInfoActivity.class);
                            context.startActivity(intent);
                        }
                        ((Activity) context).finish();

                        // The event is posted sticky, so EventBus keeps it and hands it to
                        // subscribers that register later.
                        EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog opened before the request is closed here or in onError. The
                        // early return in onNext does not close it itself.
                        mViewRef.get().closeProDialog();
                    }
                }, mSubscription, userName, password);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }

}
