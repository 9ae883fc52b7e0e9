/*
 * Declares what a screen replaying one past question must do: toasts, the question image and
 * numbered text, an option list, a bottom summary view with a visibility value, and a progress
 * dialog.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.MakeProblemData;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesDataAnswerSet;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesSummaryData;
import com.lantara.aixizi.commonlib.bean.TopicData;

import java.util.ArrayList;

public interface ISolveProblemHistoryInfoView {
    void showToast(String toastStr);

    void showProbleImg(String imgUrl);

    /**
     * Receives the question, its recorded answer options and the user's choice as an int in a
     * single call.
     */
    void initTopicProblemPart(MakeProblemData makeProblemData, ArrayList<QuestionHistoriesDataAnswerSet> answerOptions, int userChoose);

    void updateProblemTv(int topicOrder, String problemStr);

    void setTopicAdapter(ArrayList<TopicData> optionList);

    void updateBottomView(int visibility, QuestionHistoriesSummaryData summaryData);

    void showProDialog();

    void closeProDialog();
}
