/*
 * Callbacks for the about screen: a tip dialog for version-check data, the progress dialog and
 * toasts.
 */
package com.lantara.aixizi.melib.view;

import com.lantara.aixizi.commonlib.bean.UtilVersionCheckAppData;

public interface IAboutXiZiView {
    void showTipDialog(UtilVersionCheckAppData utilVersionCheckAppData);

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
