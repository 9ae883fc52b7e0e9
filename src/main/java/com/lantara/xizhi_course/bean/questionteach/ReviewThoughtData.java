/*
 * Wraps a list of ReviewThoughtBean entries, kept as given; the no-arg constructor leaves it null,
 * so callers must check before iterating.
 */
package com.lantara.xizhi_course.bean.questionteach;

import java.util.ArrayList;

public class ReviewThoughtData {

    private ArrayList<ReviewThoughtBean> thoughts;

    public ReviewThoughtData() {
    }

    public ReviewThoughtData(ArrayList<ReviewThoughtBean> thoughts) {
        this.thoughts = thoughts;
    }

    public ArrayList<ReviewThoughtBean> getThoughts() {
        return thoughts;
    }

    public void setThoughts(ArrayList<ReviewThoughtBean> thoughts) {
        this.thoughts = thoughts;
    }

    @Override
    public String toString() {
        // Each thought prints through ReviewThoughtBean.toString.
        return "CQTReviewThoughtData{" +
                "thoughts=" + thoughts +
                '}';
    }

}
