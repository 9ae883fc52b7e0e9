/*
 * Callbacks the practice-mode presenter uses to drive its screen: loading state, toasts, and the
 * results of starting and submitting homework.
 */
package com.lantara.xizhi_homework.business.dohomework.exercisemodel;

public interface IDoHomeworkPracticeModelView {
    void onBtnSubmitClick();//提交按钮点击
    void onBackClick();//暂停练习返回按钮点击
    void loadData();
    void showLoading();
    void hideLoading();
    void showCommitFailed();

    void showSubmitAnswerSheetSuccessfully();
    void showToast(String msg);
}
