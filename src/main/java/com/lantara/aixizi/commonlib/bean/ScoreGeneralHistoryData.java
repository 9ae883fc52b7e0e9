/*
 * Groups two history series, one of ScoreGeneralHistoryTotalExpHistoryData entries and one of
 * ScoreGeneralHistoryOverallScoreHistoryData entries. The lists are independent: nothing ties
 * their lengths or order together. The getters return the stored references, so a caller that adds
 * entries changes this object too.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 概述 的 历史记录 的数据
 */

public class ScoreGeneralHistoryData {

    private ArrayList<ScoreGeneralHistoryTotalExpHistoryData> total_exp_history;

    private ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> overall_score_history;

    public ScoreGeneralHistoryData() {
    }

    /**
     * Both parameters are ArrayList but with different element types, so the compiler rejects them
     * if swapped.
     */
    public ScoreGeneralHistoryData(ArrayList<ScoreGeneralHistoryTotalExpHistoryData> total_exp_history, ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> overall_score_history) {
        this.total_exp_history = total_exp_history;
        this.overall_score_history = overall_score_history;
    }

    public ArrayList<ScoreGeneralHistoryTotalExpHistoryData> getTotal_exp_history() {
        return total_exp_history;
    }

    public void setTotal_exp_history(ArrayList<ScoreGeneralHistoryTotalExpHistoryData> total_exp_history) {
        this.total_exp_history = total_exp_history;
    }

    public ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> getOverall_score_history() {
        return overall_score_history;
    }

    public void setOverall_score_history(ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> overall_score_history) {
        this.overall_score_history = overall_score_history;
    }

    /**
     * Each list is printed via ArrayList.toString, which lists the toString output of each entry.
     */
    @Override
    public String toString() {
        return "ScoreGeneralHistoryData{" +
                "total_exp_history=" + total_exp_history +
                ", overall_score_history=" + overall_score_history +
                '}';
    }
}
