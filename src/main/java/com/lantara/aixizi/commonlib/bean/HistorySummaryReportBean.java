/*
 * Carries one chapter's score record: an identifier, three float scores named expect, before and
 * after, and a name and a picture string. It has no behaviour beyond plain accessors and a
 * toString. HistorySummaryReportData nests it as that type's score history.
 */
package com.lantara.aixizi.commonlib.bean;

public class HistorySummaryReportBean {
    private String chapter_id;
    /**
     * These scores are floats, while MainChapterScoreHistory keeps the same-named scores as
     * doubles. Moving a value from that type into this one therefore narrows its precision.
     */
    private float expect_score;
    private float before_score;
    private float after_score;
    private String name;
    private String picture;

    public HistorySummaryReportBean() {
    }

    public HistorySummaryReportBean(String chapter_id, float expect_score, float before_score, float after_score, String name, String picture) {
        this.chapter_id = chapter_id;
        this.expect_score = expect_score;
        this.before_score = before_score;
        this.after_score = after_score;
        this.name = name;
        this.picture = picture;
    }


    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public float getExpect_score() {
        return expect_score;
    }

    public void setExpect_score(float expect_score) {
        this.expect_score = expect_score;
    }

    public float getBefore_score() {
        return before_score;
    }

    public void setBefore_score(float before_score) {
        this.before_score = before_score;
    }

    public float getAfter_score() {
        return after_score;
    }

    public void setAfter_score(float after_score) {
        this.after_score = after_score;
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

    @Override
    public String toString() {
        // String fields print in single quotes and the floats print bare. A bean built with the
        // no-argument constructor prints chapter_id='null', expect_score=0.0, and so on for each
        // field.
        return "HistorySummaryReportBean{" +
                "chapter_id='" + chapter_id + '\'' +
                ", expect_score=" + expect_score +
                ", before_score=" + before_score +
                ", after_score=" + after_score +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
