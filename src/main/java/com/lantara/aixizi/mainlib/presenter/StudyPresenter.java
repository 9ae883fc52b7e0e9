/*
 * Loads the study screen's statistics, then makes sure teaching-material data is present before
 * handing those statistics to the view. missionStatistics checks the network, shows a progress
 * dialog and asks StudyModel for MainData. On success it keeps the result in mainData and calls
 * bookBooksById with the book id taken from ConstantUtil.userData. bookBooksById looks for
 * teaching material first in the static ConstantUtil cache, then in storage through
 * TeachingMaterialUtil, and asks the server only when both are empty. In every path where material
 * becomes available, bindData receives the stored mainData, and a login-required response from
 * either request opens LoginActivity.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.MainData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.StudyModel;
import com.lantara.aixizi.mainlib.view.IStudyView;

public class StudyPresenter<V extends IStudyView> extends BasePresenter<V> {

    /**
     * Issues both requests; each call is given mSubscription from BasePresenter, so the request
     * subscriptions are held there.
     */
    private StudyModel studyModel = new StudyModel();

    /**
     * Statistics from the last successful missionStatistics response, kept so that bookBooksById,
     * which may finish asynchronously, can pass them to bindData.
     */
    private MainData mainData;

    public void missionStatistics(final Context context) {
        // Without an attached view there is nothing to show a dialog or toast on, so no request is
        // made.
        if (mViewRef.get() == null) return;
        if (!NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showToast("当前网络不给力！");
            return;
        }
        mViewRef.get().showProDialog();
        studyModel.missionStatistics(new MySubscriber<ResultData<MainData>>() {
            @Override
            public void onCompleted() {
                mViewRef.get().closeProDialog();
            }

            @Override
            public void onError(ErrorData errorData) {
                // Only a non-empty server message is shown; the dialog is closed either way.
                if (!TextUtils.isEmpty(errorData.getMsg()))
                    mViewRef.get().showToast(errorData.getMsg());
                mViewRef.get().closeProDialog();
            }

            @Override
            public void onNext(ResultData<MainData> mainDataResultData) {
                mainData = mainDataResultData.getData();
                // Material lookup starts only after statistics arrive, so mainData is already set
                // when bookBooksById binds it.
                bookBooksById(context, ConstantUtil.userData.getUser().getBook());
            }

            @Override
            protected void onLogin(ErrorData errorData) {
                // A login-required response sends the user to LoginActivity instead of showing an
                // error.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }, mSubscription);
    }

    private void bookBooksById(final Context context, String bookId) {
        if (mViewRef.get() == null) return;
        // Fills the static cache from storage on first use, so later calls skip both the read and
        // the request.
        if (ConstantUtil.teachingMaterialData == null)
            ConstantUtil.teachingMaterialData = TeachingMaterialUtil.readMemoryTeachingMaterialData(context);
        // Still null means nothing was stored either, so the material must come from the server.
        if (ConstantUtil.teachingMaterialData == null) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showToast("当前网络不给力！");
                return;
            }
            mViewRef.get().showProDialog();
            studyModel.bookBooksById(new MySubscriber<ResultData<TeachingMaterialData>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    // A null errorData shows no toast but still closes the dialog.
                    if (errorData != null) mViewRef.get().showToast(errorData.getMsg());
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<TeachingMaterialData> teachingMaterialDataResultData) {
                    ConstantUtil.teachingMaterialData = teachingMaterialDataResultData.getData();
                    // Persists the fetched material; the view is bound only when the write reports
                    // success, otherwise a save-failure toast is shown and nothing is bound.
                    boolean isSave = TeachingMaterialUtil.writeMemoryTeachingMaterialData(context, ConstantUtil.teachingMaterialData);
                    if (isSave) mViewRef.get().bindData(mainData);
                    else mViewRef.get().showToast("保存教材信息失败！");
                }
            }, mSubscription, bookId);
        } else
            mViewRef.get().bindData(mainData);
    }

}
