package com.lantara.xizhi_homework.business.markerror;

import com.lantara.xizhi_homework.bean.MarkErrorData;

import java.util.List;

/**
 * View contract for the error-reason screen, driven by MarkErrorPresenter.
 */
interface IMarkErrorView {
    void showContent(List<MarkErrorData> list);
    void showCommitSuccessfully();
    void showLoading();
    void hideLoading();
    void showToast(String message);
}
