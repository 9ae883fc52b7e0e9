/*
 * The same callback set, used by ResetPhoneNumberPresenter, which resets the countdown through it
 * when a send fails.
 */
package com.lantara.aixizhi.business.account.resetphonenumber;

public interface IResetPhoneNumberView {

    //更新倒计时
    void updateSingleCountDownView(int leftSecond);
    // 显示加载框
    void showLoadingDialog();

    // 关闭加载框
    void closeLoadingDialog();

    void showToast(String msg);
}
