/*
 * Lists what the homework activity handles for its presenter: loading, toasts, the answer card as
 * one finished flag per question, moving to the homework list or result screen, the time-up
 * dialog, and starting the pager and timer.
 */
package com.lantara.xizhi_homework.business.dohomework;

import java.util.ArrayList;

/**
 * 做作业界面接口
 */

public interface IDoHomeworkActivityView {

    /**
     * 显示加载中
     */
    void showLoading();


    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 打开答题卡
     */
    void showAnswerSheet(ArrayList<Boolean> list);

    void toNextQuestion();

    void toHomeworkList();

    /**
     * 弹出toast
     * @param message
     */
    void showToast(String message);

    /**
     * 出现结果页面
     */
    void showAnswerSheetResultActivity();


    void showExamTimeUpDialog();

    void initViewPagerAndStartTimer();

    void showCommitFailed();


    void submitAnswerSheet(DoHomeworkActivityPresenter.SubmitAnswerSheetNextAction nextAction);
}
