/*
 * Presents a paged review of course question histories. The presenter keeps paging state (total
 * count, question index, course index and two history ids) in a QuestionReviewModel built in init,
 * and exposes it through pass-through getters and setters. courseQuestionHistories checks that the
 * view is still attached and the network is up, then asks the model to load the question at the
 * given index. It shows a loading dialog on start and closes it on error or completion. A
 * successful result goes to the view with the total count and the requested index.
 */
package com.lantara.xizhi_course.business.questionreview;

import android.content.Context;

import com.lantara.xizhi_common.base.BaseModel;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

public class TopicQuestionReviewPresenter<V extends ITopicQuestionReviewView> extends BasePresenter<V> {

    private QuestionReviewModel questionReviewModel;

    @Override
    protected void init() {
        super.init();
        // The model is only created here, so every getter and setter below depends on init having
        // run first.
        questionReviewModel = new QuestionReviewModel(this);
    }

    public int getTotalNum() {
        return questionReviewModel.getTotalNum();
    }

    public void setTotalNum(int totalNum) {
        questionReviewModel.setTotalNum(totalNum);
    }

    public int getQuestionIndex() {
        return questionReviewModel.getQuestionIndex();
    }


    public void setQuestionIndex(int questionIndex) {
        questionReviewModel.setQuestionIndex(questionIndex);
    }

    public void setNextHash(String nextHash) {
        questionReviewModel.setNextHash(nextHash);
    }

    public String getQuestionHistoryId() {
        return questionReviewModel.getQuestionHistoryId();
    }

    public void setQuestionHistoryId(String questionHistoryId) {
        questionReviewModel.setQuestionHistoryId(questionHistoryId);
    }

    public String getHomeworkCourseHistoryId() {
        return questionReviewModel.getHomeworkCourseHistoryId();
    }

    public void setHomeworkCourseHistoryId(String homeworkCourseHistoryId) {
        questionReviewModel.setHomeworkCourseHistoryId(homeworkCourseHistoryId);
    }

    public int getCourseIndex() {
        return questionReviewModel.getCourseIndex();
    }

    public void setCourseIndex(int courseIndex) {
        questionReviewModel.setCourseIndex(courseIndex);
    }

    public void courseQuestionHistories(final int index) {
        // Returns early when the view has been released, so no request is made for a detached
        // view.
        if (mViewRef.get() == null) return;
        // The view reference is cast to Context for the connectivity check, so the view
        // implementation must itself be a Context.
        if (NetworkUtil.isNetworkConnected((Context) mViewRef.get())) {
            questionReviewModel.courseQuestionHistories(new BaseModel.OnModelListener<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                @Override
                public void onStart() {
                    mViewRef.get().showLoadingDialog();
                }

                @Override
                public void onError(ErrorData errorData) {
                    // A null error still closes the dialog but shows no toast.
                    if (errorData != null) mViewRef.get().showToast(errorData.getMsg());
                    mViewRef.get().closeLoadingDialog();
                }

                @Override
                public void onLogin(ErrorData errorData) {
                    // Login failures are handled exactly like ordinary errors.
                    onError(errorData);
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeLoadingDialog();
                }

                @Override
                public void onNext(ResultData<CourseResultWrapper<CourseQuestionTeachData>> data) {
                    // The view receives the model's current total count before the page data for
                    // the same index.
                    mViewRef.get().setVpDataNum(questionReviewModel.getTotalNum(), index);
                    mViewRef.get().setNextFragmentData(data, index);
                }
            }, getQuestionHistoryId(), getHomeworkCourseHistoryId(), index, getCourseIndex());
        } else {
            // When offline, no request is sent and only a toast is shown.
            mViewRef.get().showToast("当前网络不给力！");
        }
    }
}
