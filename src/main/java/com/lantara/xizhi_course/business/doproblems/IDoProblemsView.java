/*
 * Declares the screen operations DoProblemsPresenter calls to show example, exercise and
 * error-review questions, play right-or-wrong feedback and switch between the problem and retry
 * views; loading, toast, corpus and button calls are inherited.
 */
package com.lantara.xizhi_course.business.doproblems;

import com.lantara.xizhi_common.bean.question.QuestionBean;
import com.lantara.xizhi_course.base.ICourseBaseView;
import com.lantara.xizhi_course.view.CourseToolbarData;

import java.util.ArrayList;

public interface IDoProblemsView extends ICourseBaseView {

    /**
     * The presenter passes null for both options and hand_written_status.
     */
    void showDoQuestionResponse(QuestionBean question, ArrayList<String> options,
            ArrayList<String> hand_written_status, ArrayList<Integer> result,
            ArrayList<String> user_subject_answer_images);

    void loadVoiceEffect(boolean isRight);

    void loadOptionAnimation(boolean isRight);

    void showResult(ArrayList<Integer> problemResult);

    void hideRetryAndShowProblemViews();

    void hideProblemAndShowRetryViews();

    void showExecriseQuestion(QuestionBean answerBeans);

    void showExampleQuestion(QuestionBean answerBeans);

    void updateUtilsView(CourseToolbarData utils);

    void showErrorQuestion(QuestionBean question, ArrayList<String> answer,
            ArrayList<String> options, ArrayList<Integer> result,
            ArrayList<String> user_subject_answer_images);

    /**
     * Read once per submission and sent along with the answer.
     */
    int timerTime();
}
