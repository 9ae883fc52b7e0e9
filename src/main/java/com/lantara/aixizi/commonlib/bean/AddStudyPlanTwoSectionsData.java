/*
 * Holds a study-plan section row that is filled field by field through setters; of the stored
 * values, only name has a getter.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 学习计划的大节
 */
public class AddStudyPlanTwoSectionsData {
    private String id;
    private String name;
    private float current_score;
    private float last_learn_score;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrent_score(float current_score) {
        this.current_score = current_score;
    }

    public void setLast_learn_score(float last_learn_score) {
        this.last_learn_score = last_learn_score;
    }
}
