/*
 * Declares what a question screen must do: toasts, image, text, voice data, an option list with an
 * analysis flag, a tagged tip, a line's visibility, and progress and cancel dialogs.
 */
package com.lantara.aixizi.studylib.view;

import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoVoiceButtonData;
import com.lantara.aixizi.commonlib.bean.TopicData;

import java.util.ArrayList;

public interface ITopicView {
    void showToast(String toastStr);

    void showProbleImg(String imgUrl);

    void updateVoice(String firstVoiceFid, String lastQuestionId, ArrayList<QuestionTeachInfoVoiceButtonData> voiceButtonList, String question);

    void initTopicProblemPart(boolean showAnswered);

    void setProblemTvText(String problem);

    void setTopicAdapter(ArrayList<TopicData> list, boolean showTopicAnalysis);

    void setAiTipTvText(String aiTip,String tag);

    void showProDialog();

    void closeProDialog();

    void showCancelDialog();

    void closeCancelDialog();

    void setlineViewVisibility(int visibility);
}
