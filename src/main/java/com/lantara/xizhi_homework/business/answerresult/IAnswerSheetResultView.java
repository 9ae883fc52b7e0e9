package com.lantara.xizhi_homework.business.answerresult;

import com.lantara.xizhi_course.bean.AnswerSheetData;

/**
 * AnswerSheetResultActivity的View接口类
 */

public interface IAnswerSheetResultView {
    /**
     * 展示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 展示Toast
     *
     * @param msg
     */
    void showToast(String msg);

    /**
     * 转换网络请求到的dataBean为所需viewBean，并更新
     *
     * @param answerSheetData
     */
    void convertDataToBeanAndViewBean(AnswerSheetData answerSheetData);

    /**
     * 更新答题卡结果view
     */
    void showAnswerSheetResult();

    /**
     * 展示答题卡的底部view
     * @param answerSheetData
     */
    void showBottomViews(AnswerSheetData answerSheetData);

    /**
     * 跳转到AICourse界面
     */
    void toAICourse();


}
