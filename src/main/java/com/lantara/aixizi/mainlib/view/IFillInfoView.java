/*
 * Screen callbacks for filling in info: show the chosen material name, refresh the grade text
 * through a popup, set the BooksBean list, and give progress and toast feedback.
 */
package com.lantara.aixizi.mainlib.view;

import com.lantara.aixizi.commonlib.bean.BooksBean;

import java.util.ArrayList;

public interface IFillInfoView {
    void setSelectTeachingMaterialTvText(String teachingMaterialName);

    void updateTeachingGradeTvByPopupWindow();

    void setLvAdapter(ArrayList<BooksBean> booksBeanArrayList);

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
