/*
 * Toast and loading-dialog callbacks that UpdateNickNamePresenter calls while saving a nickname.
 */
package com.lantara.aixizhi.business.personalinfo;

public interface IUpdateNickNameView {
    void showToast(String msg);
    void showLoadingDialog();
    void closeLoadingDialog();
}
