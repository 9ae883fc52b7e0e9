/*
 * Loads the list of feedback tags and submits a filled-in feedback form, reporting progress and
 * results to the attached IFeedbackView. Both requests run only when the network is connected;
 * otherwise the method returns without touching the view. Each call shows loading, runs the
 * request on the io scheduler and delivers callbacks on the main thread. Each subscription's
 * disposable goes into the shared mSubscription container from BasePresenter. A response code of
 * 4000 shows a fixed toast instead of the normal result, and loading is then hidden by onComplete
 * or onError.
 */
package com.lantara.xizhi_homework.business.feedback;

import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.RequestFeedbackData;
import com.lantara.xizhi_course.bean.feedback.FeedbackBean;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class FeedbackPresenter<V extends IFeedbackView>  extends BasePresenter<V> {
    public FeedbackPresenter() {}

    /**
     * With no connection this returns silently: no loading indicator, no toast and no callback to
     * the view.
     */
    public void getFeedbackTags(Context context){
        if (NetworkUtil.isNetworkConnected(context)){
            mViewRef.get().showLoading();
            HomeworkHttpServiceManager.INSTANCE.getFeedbackService().getFeedbackList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<List<FeedbackBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The base call runs first, and the disposable is then kept in mSubscription
                    // so that this request is held alongside every other request this presenter
                    // starts.
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData error) {
                    // The error may be null; the toast is skipped then, but loading is still
                    // hidden below.
                    if (null != error){
                        mViewRef.get().showToast(error.getMsg());
                    }
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onComplete() {
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onNext(ResultData<List<FeedbackBean>> listResultData) {
                    // Code 4000 is checked before the data is read, so no tags are shown for it;
                    // loading is not hidden here and stays until onComplete or onError runs.
                    if (listResultData.getCode() == 4000){
                        mViewRef.get().showToast("会员过期");
                    }else {
                        // getData() is handed over as is, so the view must handle whatever list,
                        // empty or null, the server returned.
                        mViewRef.get().showFeedbackTags(listResultData.getData());
                        mViewRef.get().hideLoading();
                    }

                }
            });
        }
    }
    /**
     * data is sent unchanged to the feedback service. As with the tag request, nothing happens
     * when offline.
     */
    public void submitFeedback(Context context, RequestFeedbackData data){
        if (NetworkUtil.isNetworkConnected(context)){
            mViewRef.get().showLoading();
            HomeworkHttpServiceManager.INSTANCE.getFeedbackService().submitFeedback(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<Object>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData error) {
                    if (null != error){
                        mViewRef.get().showToast(error.getMsg());
                    }
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onComplete() {
                    mViewRef.get().hideLoading();

                }

                @Override
                public void onNext(ResultData objectResultData) {
                    if (objectResultData.getCode() == 4000){
                        mViewRef.get().showToast("会员过期");
                    }else {
                        // Success is reported before loading is hidden; onComplete hides it again.
                        mViewRef.get().showSubmitSuccessfully();
                        mViewRef.get().hideLoading();
                    }
                }
            });
        }
    }
}
