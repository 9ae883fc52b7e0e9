/*
 * Holds the detail of a previous attempt: an answer set, step teaching histories, summary entries,
 * an interpret tree id and the question string. The three lists hold QuestionHistories types, and
 * all five fields are set together by the five-argument constructor or one by one by setters. No
 * method validates or derives values, and each getter returns the stored reference.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 上一次做题记录的详细数据
 */

public class SolveProblemHistoryInfoData {
    public SolveProblemHistoryInfoData() {
    }

    /**
     * The order is answer_set, step_teach_histories, interpret_tree_id, summary, question.
     * Swapping interpret_tree_id and question compiles because both are String, while swapping
     * lists of different types does not.
     */
    public SolveProblemHistoryInfoData(ArrayList<QuestionHistoriesDataAnswerSet> answer_set, ArrayList<QuestionHistoriesDataStepTeachHistories> step_teach_histories, String interpret_tree_id, ArrayList<QuestionHistoriesSummaryData> summary, String question) {
        this.answer_set = answer_set;
        this.step_teach_histories = step_teach_histories;
        this.interpret_tree_id = interpret_tree_id;
        this.summary = summary;
        this.question = question;
    }

    private ArrayList<QuestionHistoriesDataAnswerSet> answer_set;

    private ArrayList<QuestionHistoriesDataStepTeachHistories> step_teach_histories;

    private String interpret_tree_id;

    private ArrayList<QuestionHistoriesSummaryData> summary;

    private String question;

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

    public String getInterpret_tree_id() {
        return interpret_tree_id;
    }

    public void setInterpret_tree_id(String interpret_tree_id) {
        this.interpret_tree_id = interpret_tree_id;
    }

    public ArrayList<QuestionHistoriesSummaryData> getSummary() {
        return summary;
    }

    public void setSummary(ArrayList<QuestionHistoriesSummaryData> summary) {
        this.summary = summary;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Lists print via their elements' toString and both strings are quoted, so unset fields show
     * as null or 'null'.
     */
    @Override
    public String toString() {
        return "SolveProblemHistoryInfoData{" +
                "answer_set=" + answer_set +
                ", step_teach_histories=" + step_teach_histories +
                ", interpret_tree_id='" + interpret_tree_id + '\'' +
                ", summary=" + summary +
                ", question='" + question + '\'' +
                '}';
    }
}
