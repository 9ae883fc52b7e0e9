/*
 * Holds a summary text and a list of QuestionHistoriesBtnData button entries. Both are set through
 * the constructor or setters and returned exactly as stored.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

public class QuestionHistoriesSummaryData {
    private String text;
    private ArrayList<QuestionHistoriesBtnData> button;

    public QuestionHistoriesSummaryData() {
    }

    public QuestionHistoriesSummaryData(String text, ArrayList<QuestionHistoriesBtnData> button) {
        this.text = text;
        this.button = button;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<QuestionHistoriesBtnData> getButton() {
        return button;
    }

    public void setButton(ArrayList<QuestionHistoriesBtnData> button) {
        this.button = button;
    }

    @Override
    public String toString() {
        // The text field is quoted in the output and the list is not. An empty list prints as
        // button=[] and a null one as button=null.
        return "QuestionHistoriesSummaryData{" +
                "text='" + text + '\'' +
                ", button=" + button +
                '}';
    }
}
