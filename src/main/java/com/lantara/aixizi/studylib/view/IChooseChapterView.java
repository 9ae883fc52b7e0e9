/*
 * Declares what a chapter-picking screen must do: set title and tip texts, show toasts, fill a
 * chapter list and show or close a progress dialog.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.ChooseChapterData;

import java.util.ArrayList;

public interface IChooseChapterView {

    void setTitleTvText(String subjectName);

    void setAiTipTvText(String lastLearnChapterName);

    void showToast(String toastStr);

    void setChooseChapterAdapter(ArrayList<ChooseChapterData> chaptersLevelTwo);

    void closeProDialog();

    void showProDialog();
}
