/*
 * Holds the overview of one chapter: two string identifiers, a name, a picture string, an expected
 * score as a double and a before score as a float, total and finished topic counts, and a target
 * type. It is also the type of TaskOverviewRelevantData's chapter_score_history. The class only
 * stores values, so derived figures such as progress are left to the caller.
 */
package com.lantara.aixizi.commonlib.bean;

public class TaskOverviewOneChaptersData {

    private String id;
    private String name;
    private String picture;
    private String chapter_id;
    /**
     * expect_score is a double while before_score is a float; comparing them widens the float, so
     * 0.1f becomes about 0.10000000149 and is not equal to a double 0.1.
     */
    private double expect_score;
    private float before_score;
    /**
     * Neither count is bounded, and finished_topic_num is not checked against total_topic_num. The
     * int division finished / total throws ArithmeticException when total is 0, as it is after the
     * no-argument constructor.
     */
    private int total_topic_num;
    private int finished_topic_num;
    private String target_type;

    public TaskOverviewOneChaptersData() {

    }

    public TaskOverviewOneChaptersData(String id, String name, String picture, String chapter_id, double expect_score, float before_score, int total_topic_num, int finished_topic_num, String target_type) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.chapter_id = chapter_id;
        this.expect_score = expect_score;
        this.before_score = before_score;
        this.total_topic_num = total_topic_num;
        this.finished_topic_num = finished_topic_num;
        this.target_type = target_type;
    }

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

    public double getExpect_score() {
        return expect_score;
    }

    public void setExpect_score(double expect_score) {
        this.expect_score = expect_score;
    }

    public float getBefore_score() {
        return before_score;
    }

    public void setBefore_score(float before_score) {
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

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    @Override
    public String toString() {
        // Prints expect_score with Double's formatting and before_score with Float's, so 0.5 and
        // 0.5f both show as 0.5.
        return "TaskOverviewOneChaptersData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", expect_score=" + expect_score +
                ", before_score=" + before_score +
                ", total_topic_num=" + total_topic_num +
                ", finished_topic_num=" + finished_topic_num +
                ", target_type='" + target_type + '\'' +
                '}';
    }
}
