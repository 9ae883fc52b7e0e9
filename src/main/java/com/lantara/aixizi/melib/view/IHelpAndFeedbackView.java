/*
 * Callbacks for the help screen: a UtilQaData list for its adapter, plus progress dialog and toast
 * control.
 */
package com.lantara.aixizi.melib.view;

import com.lantara.xizhi_common.bean.feedback.UtilQaData;

import java.util.ArrayList;

public interface IHelpAndFeedbackView {
    void setHelpAndFeedbackAdapter(ArrayList<UtilQaData> utilQaDataArrayList);

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
