/*
 * Callbacks for the feedback form: SubmitFeedbackGwData items for its adapter, plus progress
 * dialog and toast control.
 */
package com.lantara.aixizi.melib.view;

import com.lantara.aixizhi.data.SubmitFeedbackGwData;

import java.util.ArrayList;

public interface ISubmitFeedbackView {
    void setSubmitFeedbackAdapter(ArrayList<SubmitFeedbackGwData> submitFeedbackGwDataArrayList);

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
