/*
 * Pairs a question history id string with an int answer; it has no logic beyond accessors and
 * toString.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 上一次做题的记录
 */

public class SolveProblemHistoryData {
    public SolveProblemHistoryData() {
    }

    public SolveProblemHistoryData(String question_history_id, int answer) {
        this.question_history_id = question_history_id;
        this.answer = answer;
    }

    private String question_history_id;

    /**
     * Defaults to 0 when the no-argument constructor is used, so an unset answer cannot be told
     * apart from an answer of 0.
     */
    private int answer;

    public String getQuestion_history_id() {
        return question_history_id;
    }

    public void setQuestion_history_id(String question_history_id) {
        this.question_history_id = question_history_id;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    /**
     * The id is quoted and the answer is not, e.g. {question_history_id='q1', answer=2}.
     */
    @Override
    public String toString() {
        return "SolveProblemHistoryData{" +
                "question_history_id='" + question_history_id + '\'' +
                ", answer=" + answer +
                '}';
    }
}
