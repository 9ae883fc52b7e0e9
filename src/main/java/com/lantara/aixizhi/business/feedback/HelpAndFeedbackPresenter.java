/*
 * Fetches the help question-and-answer list from the server and hands it to an
 * IHelpAndFeedbackView. The loading dialog opens before the request and closes on error or
 * completion. Each emitted result goes straight to setHelpAndFeedbackAdapter, and the Disposable
 * joins mSubscription.
 */
package com.lantara.aixizhi.business.feedback;

import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.feedback.UtilQaData;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HelpAndFeedbackPresenter<V extends IHelpAndFeedbackView> extends BasePresenter<V> {

    public void utilQa(Context context) {
        // With no attached view the request is skipped; when offline, only a toast is shown.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                CommonHttpServiceManager.INSTANCE.utilQa().subscribe(new BaseObserver<ResultData<ArrayList<UtilQaData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        // errorData may be null here, in which case only the dialog is closed.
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
                    public void onNext(ResultData<ArrayList<UtilQaData>> resultData) {
                        // getData() is passed as is, so the view receives whatever list the
                        // response holds, including null.
                        mViewRef.get().setHelpAndFeedbackAdapter(resultData.getData());
                    }
                });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
