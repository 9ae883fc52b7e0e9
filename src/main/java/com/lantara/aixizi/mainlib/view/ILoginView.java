/*
 * Login screen callbacks: a login action plus progress dialog and toast feedback.
 */
package com.lantara.aixizi.mainlib.view;

public interface ILoginView {
    void login();

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
