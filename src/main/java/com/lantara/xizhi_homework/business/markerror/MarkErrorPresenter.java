/*
 * Fetches the list of wrong-reason tags and commits a chosen error reason for one question history
 * entry, reporting to the attached IMarkErrorView. The tags come from the course service and the
 * commit goes to the homework service, but both follow the same path. The request runs only if
 * connected, shows loading, subscribes on io and observes on the main thread. The disposable is
 * stored in the shared mSubscription, and a response code of 4000 replaces the normal result with
 * a fixed toast.
 */
package com.lantara.xizhi_homework.business.markerror;

import android.content.Context;
import android.util.Log;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.NoteDto;
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag;
import com.lantara.xizhi_course.net.CourseHttpServiceManager;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MarkErrorPresenter<V extends IMarkErrorView> extends BasePresenter<V> {
    public MarkErrorPresenter() {}

    /**
     * Returns without any view callback when offline.
     */
    public void getErrorTags(Context context){
        if (NetworkUtil.isNetworkConnected(context)){
            mViewRef.get().showLoading();
            CourseHttpServiceManager.INSTANCE.getMCourseService().getWrongReasonTags()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<ArrayList<WrongReasonTag>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData error) {
                    if (null != error){
                        // The message is logged as well as shown, which only this request does.
                        Log.e("获取错因列表出错",error.getMsg());
                        mViewRef.get().showToast(error.getMsg());
                    }
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onComplete() {
                    mViewRef.get().hideLoading();
                }

                @Override
                public void onNext(ResultData<ArrayList<WrongReasonTag>> listResultData) {
                    if (listResultData.getCode() == 4000){
                        mViewRef.get().showToast("会员过期");
                    }else {
                        // Loading is hidden before showContent, so the view renders the list with
                        // the indicator already gone; the list may be empty or null as the server
                        // sent it.
                        List<WrongReasonTag> data = listResultData.getData();
                        mViewRef.get().hideLoading();
                        mViewRef.get().showContent(data);
                    }

                }
            });
        }
    }
    /**
     * Maps its arguments onto NoteDto: historyId to question_history_id, each text entry to one
     * tag, reason to the note text, and id to id. For example text {"a","b"} gives tags ["a","b"],
     * and an empty array gives an empty tag list. text must not be null, because Arrays.asList
     * would throw before any request is made.
     */
    public void commitErrorReason(Context context, String historyId, String id, String[] text, String reason){
        if (NetworkUtil.isNetworkConnected(context)){
            mViewRef.get().showLoading();
            NoteDto dto = new NoteDto();
            dto.setQuestion_history_id(historyId);
            // The fixed-size Arrays.asList view is copied into a new ArrayList, so the DTO holds a
            // resizable list.
            dto.setTags(new ArrayList<>(Arrays.asList(text)));
            dto.setText(reason);
            dto.setId(id);
            HomeworkHttpServiceManager.INSTANCE.getHomeworkService().submitErrorReason(dto)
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
                        // Unlike the feedback submit, loading is not hidden here; onComplete or
                        // onError does it.
                        mViewRef.get().showCommitSuccessfully();
                    }
                }
            });
        }

    }
}
