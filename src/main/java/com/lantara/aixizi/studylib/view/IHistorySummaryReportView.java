/*
 * Declares the calls a history report list screen answers: toasts, filling the report list, a
 * progress dialog, and an error layout's visibility and text.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.HistorySummaryReportData;

import java.util.ArrayList;

public interface IHistorySummaryReportView {

    void showToast(String toastStr);

    void closeProDialog();

    void setHistorySummaryReportAdapter(ArrayList<HistorySummaryReportData> reportList);

    void showProDialog();

    void updateErrorLayout(int visible, String textStr);
}
