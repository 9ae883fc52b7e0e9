/*
 * Main screen callbacks: progress dialog, toast, and a tip dialog that shows or closes
 * UtilVersionCheckAppData version-check results.
 */
package com.lantara.aixizi.mainlib.view;

import com.lantara.aixizi.commonlib.bean.UtilVersionCheckAppData;

public interface IMainView {
    void showProDialog();

    void closeProDialog();

    void showToast(String tip);

    void showTipDialog(UtilVersionCheckAppData utilVersionCheckAppData);
    void closeTipDialog();
}
