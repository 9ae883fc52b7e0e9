package com.lantara.aixizhi.business.feedback;

import com.lantara.aixizhi.data.SubmitFeedbackGwData;

import java.util.ArrayList;

/**
 * Callbacks SubmitFeedbackActivity implements for its presenter: render the picture grid items,
 * toggle the loading dialog, show toasts.
 */
public interface ISubmitFeedbackView {

    void setSubmitFeedbackAdapter(ArrayList<SubmitFeedbackGwData> datas);

    // 显示加载框
    void showLoadingDialog();

    // 关闭加载框
    void closeLoadingDialog();

    void showToast(String msg);
}
