/*
 * Declares the calls a screen for building a study plan must answer: tip and count texts, toasts,
 * a visibility value, three list adapters fed from plan data lists, and show and close pairs for a
 * tip dialog, a second subsection dialog, a Diy target dialog and a progress dialog.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanTargetLevelOneData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanThreeSubsectionsData;

import java.util.ArrayList;

public interface IAddStudyPlanView {

    void updateStartStudyTipTv(String arrangeTime);

    void showToast(String toastStr);

    void updateStartStudyNumTv(String str);

    void closeTipDialog();

    void showTipDialog(String ruleUrl);

    void setStartStudyNumTvVisible(int visible);

    void setAddStudyPlanAdapter(ArrayList<AddStudyPlanData> addList);

    void setAddStudyPlanSecondSubsAdapter(ArrayList<AddStudyPlanThreeSubsectionsData> secondSubsectionsList);

    void setAddStudyPlanTargetDialogAdapter(ArrayList<AddStudyPlanTargetLevelOneData> firstTargetList);

    void showSecondSubsDialog(ArrayList<AddStudyPlanThreeSubsectionsData> secondSubsectionsList);

    void closeSecondSubsDialog();

    void showDiyDialog(ArrayList<AddStudyPlanTargetLevelOneData> diyTargetList);

    void closeDiyDialog();

    void showProDialog();

    void closeProDialog();
}
