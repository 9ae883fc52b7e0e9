/*
 * Callbacks a presenter uses to update the captcha countdown, show toasts and open or close the
 * loading dialog.
 */
package com.lantara.aixizhi.business.account.forgetpassword;

public interface IForgetPasswdOneView {

    void updateSingleCountDownView(int flag);

    void showToast(String msg);

    void showLoadingDialog();

    void closeLoadingDialog();

}
