/*
 * Callbacks that MarkErrorPresenter drives: wrong-reason tag list, commit success, loading state
 * and toast messages.
 */
package com.lantara.xizhi_homework.business.markerror;

import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag;

import java.util.List;

interface IMarkErrorView {
    void showContent(List<WrongReasonTag> list);
    void showCommitSuccessfully();
    void showLoading();
    void hideLoading();
    void showToast(String message);
}
