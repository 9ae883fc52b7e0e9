/*
 * Holds two lists for a question's history: answer set entries and step teach history entries.
 * Both lists are stored by reference without copying and are null when not set. toString prints
 * each list through ArrayList's own toString, which calls each element's toString.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

public class QuestionHistoriesData {
    private ArrayList<QuestionHistoriesDataAnswerSet> answer_set;
    /**
     * Each step entry pairs an int type with content declared as QuestionHistoriesDataParentClass.
     */
    private ArrayList<QuestionHistoriesDataStepTeachHistories> step_teach_histories;

    public QuestionHistoriesData() {
    }

    public QuestionHistoriesData(ArrayList<QuestionHistoriesDataAnswerSet> answer_set, ArrayList<QuestionHistoriesDataStepTeachHistories> step_teach_histories) {
        this.answer_set = answer_set;
        this.step_teach_histories = step_teach_histories;
    }

    public ArrayList<QuestionHistoriesDataAnswerSet> getAnswer_set() {
        return answer_set;
    }

    public void setAnswer_set(ArrayList<QuestionHistoriesDataAnswerSet> answer_set) {
        this.answer_set = answer_set;
    }

    public ArrayList<QuestionHistoriesDataStepTeachHistories> getStep_teach_histories() {
        return step_teach_histories;
    }

    public void setStep_teach_histories(ArrayList<QuestionHistoriesDataStepTeachHistories> step_teach_histories) {
        this.step_teach_histories = step_teach_histories;
    }

    @Override
    public String toString() {
        return "QuestionHistoriesData{" +
                "answer_set=" + answer_set +
                ", step_teach_histories=" + step_teach_histories +
                '}';
    }
}
