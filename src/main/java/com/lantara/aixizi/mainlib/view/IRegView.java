/*
 * Registration callbacks: countdown updates, dialog and toast feedback, and moving on to the
 * fill-info screen.
 */
package com.lantara.aixizi.mainlib.view;

public interface IRegView {
    void updateSingleCountDownView(int progress);

    void showProDialog();

    void closeProDialog();

    void showToast(String tip);

    void enterFillInfoActivity();
}
