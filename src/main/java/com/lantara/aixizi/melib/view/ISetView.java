/*
 * Offers its presenter only progress dialog and toast callbacks.
 */
package com.lantara.aixizi.melib.view;

public interface ISetView {
    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
