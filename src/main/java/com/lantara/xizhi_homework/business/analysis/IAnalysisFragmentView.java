/*
 * Declares what the analysis fragment's view offers its presenter of type T: loading control with
 * a type code, popups for a method or a topic, converting analysis data into beans, showing
 * content and toasts.
 */
package com.lantara.xizhi_homework.business.analysis;

import com.lantara.xizhi_course.bean.questionteach.TopicBean;
import com.lantara.xizhi_course.bean.AnalysisData;
import com.lantara.xizhi_course.bean.MethodDto;

interface IAnalysisFragmentView<T> {

    /**
     * 设置Presenter
     * @param presenter
     */
    void setPresenter(T presenter);

    /**
     * 展示loading
     */
    void showLoading(int type);

    /**
     * 隐藏loading
     */
    void hideLoading();


    void showMethodPopupWindow(MethodDto fieldsDTO);
    void showTopicPopupWindow(TopicBean topicData);

    /**
     * 数据转换，并刷新
     * @param analysisData
     */
    void convertDataToBeanAndViewBean(AnalysisData analysisData);

    void showContent();

    void showToast(String message);
}
