/*
 * Fetches an answer sheet's result and asks the course service to create a course from it, driving
 * the result screen through the view held in mViewRef. Each call checks connectivity, shows
 * loading, builds an observer, then runs the request on the io scheduler and delivers its
 * callbacks on the Android main thread. Subscriptions are collected in the shared mSubscription.
 * getAnswerSheetResult hands data to the view in a fixed order: convert it, show the result, then
 * show the bottom views.
 */
package com.lantara.xizhi_homework.business.answerresult;

import android.content.Context;
import android.util.Log;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.AnswerSheetData;
import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.net.CourseHttpServiceManager;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.NullData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * AnswerSheetResultActivity的Presenter
 */
public class AnswerSheetResultPresenter<V extends IAnswerSheetResultView> extends BasePresenter<V> {

    /**
     * 请求答题卡结果
     * @param answersheetId
     */
    public void getAnswerSheetResult(Context context, String answersheetId) {
        // Without an attached view or a network connection nothing is requested and no message is
        // shown.
        if(mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoading();
                BaseObserver<ResultData<AnswerSheetData>> observer = new BaseObserver<ResultData<AnswerSheetData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the disposable in the shared mSubscription alongside the
                        // presenter's other requests.
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        // Logs the failure, hides loading and tells the user.
                        Log.e("获取答题卡结果失败", errorData.getMsg());
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        // After a normal result hideLoading runs twice, once in onNext and again
                        // here.
                        mViewRef.get().hideLoading();
                    }

                    @Override
                    public void onNext(ResultData<AnswerSheetData> resultData) {
                        // 4000：会员过期
                        if (resultData.getCode() == 4000) {
                            mViewRef.get().showToast("会员过期");
                            return;
                        }
                        // Loading is hidden before the data is checked, so a response with null
                        // data clears the spinner but changes nothing else.
                        mViewRef.get().hideLoading();
                        AnswerSheetData answerSheetData = resultData.getData();
                        if (answerSheetData != null) {
                            // The view converts the data first, then shows the result and the
                            // bottom views built from the same AnswerSheetData.
                            mViewRef.get().convertDataToBeanAndViewBean(answerSheetData);
                            mViewRef.get().showAnswerSheetResult();
                            mViewRef.get().showBottomViews(answerSheetData);
                        }
                    }
                };
                Observable<ResultData<AnswerSheetData>> observable = HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                        .getAnswerSheetResult(answersheetId);
                // subscribeOn(io) runs the network call off the main thread and
                // observeOn(mainThread) brings every callback back to it, so the observer can
                // update views directly.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
    }

    /**
     * Asks the course service to create a course for the given answer sheet id and, on code 200,
     * sends the view to the AI course screen; without a network connection it does nothing.
     */
    public void courseCreate(Context context, String answersheetId){
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showLoading();
            BaseObserver<ResultData<CourseResultWrapper<NullData>>> observer = new BaseObserver<ResultData<CourseResultWrapper<NullData>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mSubscription.add(d);
                }
                @Override
                protected void onError(ErrorData errorData) {
                    // The toast shows the whole errorData.toString(), not only its message.
                    mViewRef.get().showToast(errorData.toString());
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onComplete() {
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onNext(ResultData resultData) {
                    // Only a created course opens the AI course; another result code shows its
                    // message.
                    if (resultData.getCode() == 200) {
                        mViewRef.get().toAICourse();
                    } else {
                        mViewRef.get().showToast(resultData.getMsg());
                    }
                    // hideLoading runs for both outcomes, and onComplete calls it once more.
                    mViewRef.get().hideLoading();
                }
            };
            // The body is typed CourseResultWrapper<NullData>, but only the result code and
            // message are read.
            Observable<ResultData<CourseResultWrapper<NullData>>> observable = CourseHttpServiceManager.INSTANCE.getMCourseService()
                    .createCourseByCourseId(answersheetId);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }
}
