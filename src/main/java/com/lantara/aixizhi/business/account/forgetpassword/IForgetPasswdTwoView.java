/*
 * Callbacks that the new-password step's presenter makes to show a message and to open or close a
 * loading dialog.
 */
package com.lantara.aixizhi.business.account.forgetpassword;

/**
 * View for the second step of the account flow (the new password); the presenter drives it.
 */
public interface IForgetPasswdTwoView {

    void showToast(String msg);

    void showLoadingDialog();

    void closeLoadingDialog();

}
