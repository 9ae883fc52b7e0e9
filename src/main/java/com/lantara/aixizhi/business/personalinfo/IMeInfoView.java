/*
 * Callbacks that MeInfoPresenter drives on the personal-info screen: toasts, an edit dialog, a
 * loading dialog, a picture-choice dialog, and refreshing the social account bindings.
 */
package com.lantara.aixizhi.business.personalinfo;

import com.lantara.xizhi_common.bean.user.AuthSocialInfoData;

import java.util.ArrayList;

public interface IMeInfoView {

    void showToast(String msg);

    void showDiyDialog(String editString);

    void closeDiyDialog();

    void showLoadingDialog();

    void closeLoadingDialog();

    void updateView(ArrayList<AuthSocialInfoData> datas);

    void updateViewByProvider(String provider, String nickname, boolean boolNotBind);

    void showChoosePictrueDialog();

    void closeChoosePictrueDialog();

}
