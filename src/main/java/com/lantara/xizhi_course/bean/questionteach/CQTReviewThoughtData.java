/*
 * Wraps a list of CQTReviewThoughtBean steps. Unlike in CQTPatternThoughtData, the list field is
 * private, so it is reached only through the constructor, getter and setter.
 */
package com.lantara.xizhi_course.bean.questionteach;

import java.util.ArrayList;

public class CQTReviewThoughtData {

    /**
     * 思维逻辑
     */
    private ArrayList<CQTReviewThoughtBean> thoughts;

    public CQTReviewThoughtData() {
    }

    public CQTReviewThoughtData(ArrayList<CQTReviewThoughtBean> thoughts) {
        this.thoughts = thoughts;
    }

    public ArrayList<CQTReviewThoughtBean> getThoughts() {
        return thoughts;
    }

    public void setThoughts(ArrayList<CQTReviewThoughtBean> thoughts) {
        this.thoughts = thoughts;
    }

    @Override
    public String toString() {
        return "CQTReviewThoughtData{" +
                "thoughts=" + thoughts +
                '}';
    }
}
