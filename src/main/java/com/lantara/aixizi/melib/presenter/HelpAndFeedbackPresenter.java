/*
 * Loads the UtilQaData list for the help screen and passes it to the view's
 * setHelpAndFeedbackAdapter. A progress dialog shows while the request runs and is closed on
 * completion or error. The request goes through HelpAndFeedbackModel with mSubscription, so it is
 * cancelled together with the presenter's other subscriptions.
 */
package com.lantara.aixizi.melib.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.xizhi_common.bean.feedback.UtilQaData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.melib.model.HelpAndFeedbackModel;
import com.lantara.aixizi.melib.view.IHelpAndFeedbackView;

import java.util.ArrayList;

public class HelpAndFeedbackPresenter<V extends IHelpAndFeedbackView> extends BasePresenter<V> {

    private HelpAndFeedbackModel helpAndFeedbackModel;

    public HelpAndFeedbackPresenter() {
        helpAndFeedbackModel = new HelpAndFeedbackModel();
    }

    public void utilQa(Context context) {
        // Nothing happens when no view is attached; without a network connection only a toast is
        // shown and no request starts.
        if (mViewRef.get() == null)
            return;

        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            helpAndFeedbackModel.utilQa(new MySubscriber<ResultData<ArrayList<UtilQaData>>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    if (errorData != null) {
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    // A login-required response opens the login route and finishes the given
                    // context, which must therefore be an Activity.
                    ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                    ((Activity) context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<ArrayList<UtilQaData>> data) {
                    // The server's list is passed on unchanged, so the view decides how to handle
                    // an empty list.
                    mViewRef.get().setHelpAndFeedbackAdapter(data.getData());
                }
            }, mSubscription);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }
}
