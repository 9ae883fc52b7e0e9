/*
 * Pairs a subsection id with a float expected score; it is read and written only through its
 * accessors.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 小节的预期分数数据
 */

public class ScoreExpectData {
    public ScoreExpectData() {
    }

    public ScoreExpectData(String subsection_id, float score) {
        this.subsection_id = subsection_id;
        this.score = score;
    }

    private String subsection_id;

    private float score;

    public String getSubsection_id() {
        return subsection_id;
    }

    public void setSubsection_id(String subsection_id) {
        this.subsection_id = subsection_id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * The score is wrapped in single quotes like a string, so 2.5f prints as score='2.5'.
     */
    @Override
    public String toString() {
        return "ScoreExpectData{" +
                "subsection_id='" + subsection_id + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
