/*
 * Declares what a question screen must do: toasts, a question image by URL, numbered question
 * text, a list of option rows and a progress dialog.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.MakeProblemOptions;

import java.util.ArrayList;

public interface IMakeProblemView {
    void showToast(String toastStr);

    void showProbleImg(String imgUrl);

    void updateProblemTv(int topicOrder, String problemStr);

    void setMakeProblemAdapter(ArrayList<MakeProblemOptions> list);

    void showProDialog();

    void closeProDialog();
}
