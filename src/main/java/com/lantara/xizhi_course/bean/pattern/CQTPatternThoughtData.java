/*
 * Carries a list of PatternThoughtBean steps. The field is public and also has a getter and
 * setter, so code may read or replace it directly; both routes touch the same reference.
 */
package com.lantara.xizhi_course.bean.pattern;

import java.util.ArrayList;

public class CQTPatternThoughtData {

    /**
     * 思维逻辑
     */
    public ArrayList<PatternThoughtBean> thoughts;

    public CQTPatternThoughtData(){}

    public CQTPatternThoughtData(ArrayList<PatternThoughtBean> thoughts) {
        this.thoughts = thoughts;
    }

    public ArrayList<PatternThoughtBean> getThoughts() {
        return thoughts;
    }

    public void setThoughts(ArrayList<PatternThoughtBean> thoughts) {
        this.thoughts = thoughts;
    }

    @Override
    public String toString() {
        return "CQTPatternThoughtData{" +
                "thoughts=" + thoughts +
                '}';
    }
}
