/*
 * Read-only mastery entry for one subsection, matched by subsection_id, with the current and
 * last-study scores as floats.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 小节的掌握度
 */
public class AddStudyPlanSubsectionsBean {
    private String subsection_id;
    private float current_score;
    private float last_learn_score;

    public String getSubsection_id() {
        return subsection_id;
    }

    public float getCurrent_score() {
        return current_score;
    }

    public float getLast_learn_score() {
        return last_learn_score;
    }
}
