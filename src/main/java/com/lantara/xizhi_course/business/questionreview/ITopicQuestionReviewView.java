/*
 * Callbacks the review presenter calls on the screen: a progress dialog and toasts around
 * requests, sizing the pager, and then delivering each loaded page's data together with its index.
 */
package com.lantara.xizhi_course.business.questionreview;

import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData;
import com.lorvora.xizhi_net.dto.ResultData;

/**
 * View contract of the question review pager driven by TopicQuestionReviewPresenter.
 */
public interface ITopicQuestionReviewView {

    void showLoadingDialog();

    void closeLoadingDialog();

    void showToast(String msg);

    /**
     * The pager holds totalNum pages; index is the page being loaded.
     */
    void setVpDataNum(int totalNum, int index);

    /**
     * The loaded question history for the page at index.
     */
    void setNextFragmentData(ResultData<CourseResultWrapper<CourseQuestionTeachData>> data, int index);
}
