/*
 * Offers only progress dialog and toast callbacks while the nickname is being updated.
 */
package com.lantara.aixizi.melib.view;

public interface IUpdateNickNameView {
    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
