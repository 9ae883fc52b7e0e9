/*
 * Declares the calls a past-question history list screen answers: toasts, filling the history
 * list, and showing or closing a progress dialog.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.SolveProblemHistoryData;

import java.util.ArrayList;

public interface ISolveProblemHistoryView {
    void showToast(String toastStr);

    void setSolveProblemHistoryAdapter(ArrayList<SolveProblemHistoryData> historyList);

    void showProDialog();

    void closeProDialog();
}
