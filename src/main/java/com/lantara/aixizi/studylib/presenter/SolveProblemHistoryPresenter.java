/*
 * Loads solve-problem history lists for the history view, either filtered by grade or for the
 * current question. Both requests run only when the network is connected: they show a progress
 * dialog, close it on completion or error, toast the error message and hand the returned list to
 * setSolveProblemHistoryAdapter. A login error routes to the login screen and finishes the
 * caller's Activity.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.SolveProblemHistoryData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.studylib.model.SolveProblemHistoryModel;
import com.lantara.aixizi.studylib.view.ISolveProblemHistoryView;

import java.util.ArrayList;

public class SolveProblemHistoryPresenter<V extends ISolveProblemHistoryView> extends BasePresenter<V> {

    private SolveProblemHistoryModel solveProblemHistoryModel;

    public SolveProblemHistoryPresenter() {
        solveProblemHistoryModel = new SolveProblemHistoryModel();
    }

    /**
     * The grade is passed to the model as the only request parameter besides the subscriber and
     * subscription.
     */
    public void missionHistoriesQuestionById(final Context context, String grade) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                solveProblemHistoryModel.missionHistoriesQuestionById(new MySubscriber<ResultData<ArrayList<SolveProblemHistoryData>>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<ArrayList<SolveProblemHistoryData>> resultData) {
                        // The list inside ResultData goes to the adapter as is; an empty or null
                        // list is left to the view to handle.
                        mViewRef.get().setSolveProblemHistoryAdapter(resultData.getData());
                    }
                }, mSubscription, grade);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Same flow as missionHistoriesQuestionById but without a grade, so the model chooses what the
     * current question list contains.
     */
    public void missionCurrentQuestion(final Context context){
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                solveProblemHistoryModel.missionCurrentQuestion(new MySubscriber<ResultData<ArrayList<SolveProblemHistoryData>>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<ArrayList<SolveProblemHistoryData>> resultData) {
                        mViewRef.get().setSolveProblemHistoryAdapter(resultData.getData());
                    }
                }, mSubscription);
            } else {
                // Offline, only a toast is shown, and the current adapter contents stay unchanged.
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

}
