/*
 * Records score progress for one chapter: two double scores, a total count and a finished count of
 * topics, and the chapter identifier. It is the score part of MainHistoryData. Its values are only
 * stored and returned, never computed or checked against each other.
 */
package com.lantara.aixizi.commonlib.bean;

public class MainChapterScoreHistory {
    private double expect_score;
    private double before_score;
    /**
     * Nothing here keeps finished_topic_num at or below total_topic_num, or keeps either one
     * non-negative. A caller that divides the two to show progress, for example 3 of 12 giving
     * 0.25, must handle a total of 0 itself.
     */
    private int total_topic_num;
    private int finished_topic_num;
    private String chapter_id;

    public MainChapterScoreHistory() {
    }

    /**
     * In this constructor the two scores come first and chapter_id comes last.
     * HistorySummaryReportBean uses the opposite order, taking chapter_id first.
     */
    public MainChapterScoreHistory(double expect_score, double before_score, int total_topic_num, int finished_topic_num, String chapter_id) {
        this.expect_score = expect_score;
        this.before_score = before_score;
        this.total_topic_num = total_topic_num;
        this.finished_topic_num = finished_topic_num;
        this.chapter_id = chapter_id;
    }

    public double getExpect_score() {
        return expect_score;
    }

    public void setExpect_score(double expect_score) {
        this.expect_score = expect_score;
    }

    public double getBefore_score() {
        return before_score;
    }

    public void setBefore_score(double before_score) {
        this.before_score = before_score;
    }

    public int getTotal_topic_num() {
        return total_topic_num;
    }

    public void setTotal_topic_num(int total_topic_num) {
        this.total_topic_num = total_topic_num;
    }

    public int getFinished_topic_num() {
        return finished_topic_num;
    }

    public void setFinished_topic_num(int finished_topic_num) {
        this.finished_topic_num = finished_topic_num;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    @Override
    public String toString() {
        return "MainChapterScoreHistory{" +
                "expect_score=" + expect_score +
                ", before_score=" + before_score +
                ", total_topic_num=" + total_topic_num +
                ", finished_topic_num=" + finished_topic_num +
                ", chapter_id='" + chapter_id + '\'' +
                '}';
    }
}
