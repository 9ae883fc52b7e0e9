/*
 * Gathers the cumulative part of MainData: an experience section, a count of finished missions and
 * an overall score section. Each nested section is stored by reference and may be null. Call
 * chains such as getTotal_exp_info().getTotal_exp() therefore need a null check first.
 */
package com.lantara.aixizi.commonlib.bean;

public class MainDataTotal {
    private MainTotalExpInfo total_exp_info;
    /**
     * A plain int count that defaults to 0. Nothing here stops a negative value from being set.
     */
    private int finished_mission_num;
    private MainOverallScoreInfo overall_score_info;

    public MainDataTotal() {
    }

    public MainDataTotal(MainTotalExpInfo total_exp_info, int finished_mission_num, MainOverallScoreInfo overall_score_info) {
        this.total_exp_info = total_exp_info;
        this.finished_mission_num = finished_mission_num;
        this.overall_score_info = overall_score_info;
    }

    public MainTotalExpInfo getTotal_exp_info() {
        return total_exp_info;
    }

    public void setTotal_exp_info(MainTotalExpInfo total_exp_info) {
        this.total_exp_info = total_exp_info;
    }

    public int getFinished_mission_num() {
        return finished_mission_num;
    }

    public void setFinished_mission_num(int finished_mission_num) {
        this.finished_mission_num = finished_mission_num;
    }

    public MainOverallScoreInfo getOverall_score_info() {
        return overall_score_info;
    }

    public void setOverall_score_info(MainOverallScoreInfo overall_score_info) {
        this.overall_score_info = overall_score_info;
    }

    @Override
    public String toString() {
        // This output relies on the nested classes' toString, so changing theirs changes this too.
        return "MainDataTotal{" +
                "total_exp_info=" + total_exp_info +
                ", finished_mission_num=" + finished_mission_num +
                ", overall_score_info=" + overall_score_info +
                '}';
    }
}
