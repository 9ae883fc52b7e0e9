/*
 * Callbacks for the first password-reset step: a countdown update plus dialog and toast feedback.
 */
package com.lantara.aixizi.mainlib.view;

public interface IForgetPasswdOneView {
    void updateSingleCountDownView(int progress);

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
