package com.lantara.aixizhi.business.feedback;

import com.lantara.xizhi_common.bean.feedback.UtilQaData;

import java.util.ArrayList;

/**
 * Callbacks HelpAndFeedbackPresenter uses: deliver the question-and-answer list, open or close the
 * loading dialog, show toasts.
 */
public interface IHelpAndFeedbackView {

    void setHelpAndFeedbackAdapter(ArrayList<UtilQaData> datas);

    // 显示加载框
    void showLoadingDialog();

    // 关闭加载框
    void closeLoadingDialog();

    void showToast(String msg);
}
