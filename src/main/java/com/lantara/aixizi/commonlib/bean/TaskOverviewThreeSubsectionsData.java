/*
 * Holds the overview of one subsection. It carries two identifiers, a name, a float difficulty and
 * a list of LevelInfoBean entries. It also has an expected score as a double, a before score as a
 * float, total and finished topic counts, and an int status. TaskOverviewData holds one of these
 * and TaskOverviewRelevantData holds a list of them. Nothing beyond storing and returning each
 * value is done, so the list and numbers are exactly what the constructor or the last setter
 * received.
 */
package com.lantara.aixizi.commonlib.bean;

import com.lantara.xizhi_common.bean.question.LevelInfoBean;

import java.util.ArrayList;

public class TaskOverviewThreeSubsectionsData {

    /**
     * id and subsection_id are separate strings that the class never compares.
     */
    private String id;
    private String name;
    private float difficulty;
    /**
     * Stored and returned by reference, so adding to the list returned by getLevel_info changes
     * this object's contents; it is null after the no-argument constructor.
     */
    private ArrayList<LevelInfoBean> level_info;
    private String subsection_id;
    /**
     * Mixed precision as in the chapter overview: expect_score is a double and before_score a
     * float, so their difference is computed in double after the float is widened.
     */
    private double expect_score;
    private float before_score;
    private int total_topic_num;
    private int finished_topic_num;
    /**
     * Unchecked int; a 0 from the no-argument constructor cannot be told apart from a 0 passed in
     * explicitly.
     */
    private int status;

    public TaskOverviewThreeSubsectionsData() {

    }

    public TaskOverviewThreeSubsectionsData(String id, String name, float difficulty, ArrayList<LevelInfoBean> level_info, String subsection_id, double expect_score, float before_score, int total_topic_num, int finished_topic_num, int status) {
        this.id = id;
        this.name = name;
        this.difficulty = difficulty;
        this.level_info = level_info;
        this.subsection_id = subsection_id;
        this.expect_score = expect_score;
        this.before_score = before_score;
        this.total_topic_num = total_topic_num;
        this.finished_topic_num = finished_topic_num;
        this.status = status;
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

    public float getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    public ArrayList<LevelInfoBean> getLevel_info() {
        return level_info;
    }

    public void setLevel_info(ArrayList<LevelInfoBean> level_info) {
        this.level_info = level_info;
    }

    public String getSubsection_id() {
        return subsection_id;
    }

    public void setSubsection_id(String subsection_id) {
        this.subsection_id = subsection_id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // level_info prints through ArrayList's toString, which calls toString on each
        // LevelInfoBean in order.
        return "TaskOverviewThreeSubsectionsData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", difficulty=" + difficulty +
                ", level_info=" + level_info +
                ", subsection_id='" + subsection_id + '\'' +
                ", expect_score=" + expect_score +
                ", before_score=" + before_score +
                ", total_topic_num=" + total_topic_num +
                ", finished_topic_num=" + finished_topic_num +
                ", status=" + status +
                '}';
    }
}
