/*
 * Callbacks MainPresenter uses to drive the home screen: toasts, the update dialog and its
 * download progress, the check flag, and the weekly report.
 */
package com.lantara.aixizhi.business.homepage;

import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData;

public interface IMainView {
    void showToast(String message);

    void showWifiTipDialog(int key, String message);

    void closeWifiTipDialog();

    void appDownLoad(int type, String message);

    void showAppUpdateDialog(UtilVersionCheckAppData appData);

    void updateDiyDialogProgress(int progress);

    void closeAppUpdateDiyDialog();

    void setCheck(boolean isCheck);

    void showWeeklyReport();
}
