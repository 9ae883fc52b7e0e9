/*
 * Study screen callbacks; StudyPresenter calls bindData with MainData once teaching material is
 * available, alongside dialog and toast feedback.
 */
package com.lantara.aixizi.mainlib.view;

import com.lantara.aixizi.commonlib.bean.MainData;

public interface IStudyView {
    void updateHistory(int progress, MainData mainData);

    void showProDialog();

    void closeProDialog();

    void bindData(MainData mainData);

    void showToast(String tip);
}
