/*
 * Contract for the settings screen that SetPresenter drives. The presenter wraps logout and
 * version-check requests in the loading dialog and reports results through showToast. It also
 * opens the update dialog with the server's app data and feeds download progress into that dialog.
 */
package com.lantara.aixizhi.business.setting;

import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData;

/**
 * @=============================================
 * @信息    com.lantara.aixizhi.business.setting.ISetView
 * @状态    使用中
 * @用途    设置view
 * @=============================================
 */
public interface ISetView {
    void checkVersion();

    void closeDiyDialog();

    void closeEyeProtectionSettingsDialog();

    void closeLoadingDialog();

    void closeQuitDialog();

    void showEyeProtectionSettingsDialog();

    void showLoadingDialog();

    void showQuitDialog();

    void showToast(String msg);

    void showVersionCheckDiyDialog(UtilVersionCheckAppData utilVersionCheckAppData);

    void updateDiyDialogProgress(int progress);
}
