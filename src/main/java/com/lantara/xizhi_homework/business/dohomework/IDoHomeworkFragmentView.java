package com.lantara.xizhi_homework.business.dohomework;

import com.lantara.xizhi_course.bean.QuestionData;

/**
 * DoHomeworkFragment的View接口类
 */

interface IDoHomeworkFragmentView<T> {

    /**
     * 显示题目界面
     */
    void showQuestion();

    /**
     * 展示加载中
     */
    void showLoading();

    /**
     * 弹出toast
     * @param message
     */
    void showToast(String message);

    /**
     * 隐藏加载中
     */
    void hideLoading();
    /**
     * DoHomeworkFragmentPresenter's constructor calls this with itself, so the view receives its
     * presenter as soon as the presenter is created and before any question is requested.
     */
    void setPresenter(T presenter);

    /**
     * 转换网络请求到的dataBean为所需viewBean
     */
    void convertDataToBean(QuestionData questionData);


    /**
     * 题目加载完成时回调
     */
    void onQuestionLoad();

    /**
     * 题目首次加载时回调
     */
    void onQuestionFirstLoad();

}
