/*
 * Holds a chapter header for the study plan: id, name, picture, the target's name and three score
 * values. All are plain mutable fields that the setters fill.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 学习计划的章（列表头）
 */
public class AddStudyPlanOneChaptersData {
    private String id;
    private String name;
    private String picture;
    /**
     * The target is kept only as display text, so this class keeps no level id to look it up
     * again.
     */
    private String targetName;
    /**
     * Float fields default to 0.0f, so a chapter whose scores were never set reads as zero rather
     * than missing.
     */
    private float current_score;
    private float last_learn_score;
    /**
     * score is stored apart from current_score and last_learn_score, and nothing here derives one
     * from the others.
     */
    private float score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public float getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(float current_score) {
        this.current_score = current_score;
    }

    public float getLast_learn_score() {
        return last_learn_score;
    }

    public void setLast_learn_score(float last_learn_score) {
        this.last_learn_score = last_learn_score;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
