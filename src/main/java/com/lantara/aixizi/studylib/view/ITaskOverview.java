/*
 * Declares the calls a task overview screen answers: toasts, the overview list, a progress dialog,
 * and show and close pairs for a cancel-task dialog and popup window.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.TaskOverviewData;

import java.util.ArrayList;

public interface ITaskOverview {
    void showToast(String toastStr);

    void setTaskOverviewAdapter(ArrayList<TaskOverviewData> taskOverviewDataList);

    void closeProDialog();

    void showCancelTaskDialog();

    void closeCancelTaskDialog();

    void showCancelTaskPopupWindow();

    void closeCancelTaskPopupWindow();

    void showProDialog();
}
