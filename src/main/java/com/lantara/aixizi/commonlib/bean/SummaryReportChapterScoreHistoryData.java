/*
 * Holds one chapter's score record for a summary report: ids, name, picture and target name as
 * strings, plus expected, before and after scores as floats. The eight-argument constructor and
 * the setters fill it, and the getters read it back. No method compares the three scores or
 * computes a change between them.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 总结报告中章节的分数数据
 */

public class SummaryReportChapterScoreHistoryData {

    public SummaryReportChapterScoreHistoryData() {
    }

    /**
     * Arguments go id, name, picture, chapter_id, then expect_score, before_score, after_score,
     * then target_name. Five are String and three are float, so mixing up any two of the same type
     * compiles; for example, passing before_score ahead of expect_score stores each value in the
     * other's field.
     */
    public SummaryReportChapterScoreHistoryData(String id, String name, String picture, String chapter_id, float expect_score, float before_score, float after_score, String target_name) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.chapter_id = chapter_id;
        this.expect_score = expect_score;
        this.before_score = before_score;
        this.after_score = after_score;
        this.target_name = target_name;
    }

    /**
     * Kept separately from chapter_id; the code stores both and never checks one against the
     * other.
     */
    private String id;

    private String name;

    private String picture;

    private String chapter_id;

    private float expect_score;

    private float before_score;

    private float after_score;

    private String target_name;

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

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    /**
     * Strings are quoted and floats are not, so an unset record prints id='null' and
     * expect_score=0.0.
     */
    @Override
    public String toString() {
        return "SummaryReportChapterScoreHistoryData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", expect_score=" + expect_score +
                ", before_score=" + before_score +
                ", after_score=" + after_score +
                ", target_name='" + target_name + '\'' +
                '}';
    }
}
