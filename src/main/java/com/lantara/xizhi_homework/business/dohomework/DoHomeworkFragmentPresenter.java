/*
 * Loads a single question of an answer sheet and drives the homework fragment's view through a
 * weak reference it keeps itself, registering with that view in the constructor. A network check
 * gates the request; offline, the view gets a toast instead. On a normal result the view converts
 * the data, shows the question, hides loading, then receives the first-load and load callbacks in
 * that order.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.content.Context;
import android.util.Log;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.QuestionData;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class DoHomeworkFragmentPresenter extends BasePresenter {

    /**
     * Held weakly so a pending request does not keep the view alive; each access goes through
     * get(), which may return null.
     */
    private final WeakReference<IDoHomeworkFragmentView<DoHomeworkFragmentPresenter>> view;

    public DoHomeworkFragmentPresenter(IDoHomeworkFragmentView<DoHomeworkFragmentPresenter> view) {
        this.view = new WeakReference<>(view);
        // The presenter hands itself to the view at construction, so the view passed in must be
        // non-null.
        this.view.get().setPresenter(this);
    }

    /**
     * 根据题目Id获取题目
     * @param context
     * @param answerSheetId
     * @param questionId
     */
    public void getQuestionById(Context context, String answerSheetId, String questionId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            BaseObserver<ResultData<QuestionData>> observer = new BaseObserver<ResultData<QuestionData>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mSubscription.add(d);
                    // onSubscribe runs on the calling thread before the io work starts, so loading
                    // appears right away.
                    view.get().showLoading();
                }

                @Override
                protected void onError(ErrorData errorData) {
                    if(errorData != null){
                        Log.e("单道题目请求出错", errorData.toString());
                    }
                    if (view.get() != null) {
                        view.get().showToast(errorData.toString());
                        view.get().hideLoading();
                    }
                }

                @Override
                public void onComplete() {
                    if(view.get() != null){
                        view.get().hideLoading();
                    }
                }

                @Override
                public void onNext(ResultData<QuestionData> resultData) {
                    if(view.get() != null){
                        // 4000：会员过期
                        if (resultData.getCode() == 4000) {
                            view.get().showToast("会员过期");
                            return;
                        }
                        view.get().convertDataToBean(resultData.getData());
                        view.get().showQuestion();
                        view.get().hideLoading();
                        // onQuestionFirstLoad fires before onQuestionLoad, and both fire on every
                        // successful fetch made by this method.
                        view.get().onQuestionFirstLoad();
                        view.get().onQuestionLoad();
                    }

                }
            };
            Observable<ResultData<QuestionData>> observable = HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                    .getQuestionById(answerSheetId, questionId);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
           if(view.get() != null){
                view.get().showToast("当前网络不给力！");
           }
        }
    }

}
