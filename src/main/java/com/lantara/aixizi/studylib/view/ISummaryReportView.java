/*
 * Declares what a summary report screen must do: toasts, total time text, the report list, header
 * visibility, a progress dialog, and opening a history screen for one mission history id.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.SummaryReportData;

import java.util.ArrayList;

public interface ISummaryReportView {
    void showToast(String toastStr);

    void updateTotalTimeTv(String totalTime);

    void setSummaryReportAdapter(ArrayList<SummaryReportData> listSummaryReportData);

    void showProDialog();

    void closeProDialog();

    void updateHeader(int vsiibility);

    void enterSolveProblemHistoryActivity(String missionHistoryIdStr);
}
