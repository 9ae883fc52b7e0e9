/*
 * Read-only mastery entry for one section, keyed by section_id, with the current and last-study
 * scores as floats.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 大节的掌握度
 */
public class AddStudyPlanSectionsBean {
    private String section_id;
    private float current_score;
    private float last_learn_score;

    public String getSection_id() {
        return section_id;
    }

    public float getCurrent_score() {
        return current_score;
    }

    public float getLast_learn_score() {
        return last_learn_score;
    }
}
