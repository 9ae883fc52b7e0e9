/*
 * Callbacks a phone-number screen exposes to its presenter: countdown seconds, loading dialog show
 * and close, toasts.
 */
package com.lantara.aixizhi.business.account.resetphonenumber;

public interface IResetPhoneNumberNextView {

    //更新倒计时
    void updateSingleCountDownView(int leftSecond);
    // 显示加载框
    void showLoadingDialog();

    // 关闭加载框
    void closeLoadingDialog();

    void showToast(String msg);
}
