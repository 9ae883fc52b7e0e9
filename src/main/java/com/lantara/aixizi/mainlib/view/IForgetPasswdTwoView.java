/*
 * Callbacks for the second password-reset step, limited to progress dialog and toast feedback.
 */
package com.lantara.aixizi.mainlib.view;

public interface IForgetPasswdTwoView {
    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
