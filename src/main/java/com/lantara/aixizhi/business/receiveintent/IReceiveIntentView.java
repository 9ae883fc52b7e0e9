/*
 * View callbacks for the incoming-link screen, including setReceiveIntentLock, which the presenter
 * sets to false when handling ends.
 */
package com.lantara.aixizhi.business.receiveintent;

public interface IReceiveIntentView {
    void showToast(String msg);
    void showLoadingDialog();
    void closeLoadingDialog();
    void setReceiveIntentLock(boolean isLock);
}
