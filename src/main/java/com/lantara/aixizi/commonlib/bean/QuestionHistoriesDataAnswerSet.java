/*
 * Answer record set once in the constructor; with no setters, answer and result stay as given.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 一次作答：答案和对错（result 1 对，0 错）
 */
public class QuestionHistoriesDataAnswerSet {
    private int answer;
    private int result;

    public QuestionHistoriesDataAnswerSet(int answer, int result) {
        this.answer = answer;
        this.result = result;
    }

    public int getAnswer() {
        return answer;
    }

    public int getResult() {
        return result;
    }
}
