/*
 * Callbacks that FeedbackPresenter drives: tag list, submit success, loading state and toast
 * messages.
 */
package com.lantara.xizhi_homework.business.feedback;

import com.lantara.xizhi_course.bean.feedback.FeedbackBean;

import java.util.List;

interface IFeedbackView{
    void showFeedbackTags(List<FeedbackBean> list);
    void showSubmitSuccessfully();
    void showLoading();
    void hideLoading();
    void showToast(String message);
}
