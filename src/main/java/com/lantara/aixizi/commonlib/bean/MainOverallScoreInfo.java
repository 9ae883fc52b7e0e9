/*
 * Holds an overall score as a double, plus a level object and a sublevel object. All three are set
 * through the constructor or setters without any checks.
 */
package com.lantara.aixizi.commonlib.bean;

public class MainOverallScoreInfo {
    private double overall_score;
    /**
     * MainLevel and MainSublevel are kept as object references, so the printed form of this class
     * depends on their toString.
     */
    private MainLevel level;
    private MainSublevel sublevel;

    public MainOverallScoreInfo() {
    }

    public MainOverallScoreInfo(double overall_score, MainLevel level, MainSublevel sublevel) {
        this.overall_score = overall_score;
        this.level = level;
        this.sublevel = sublevel;
    }

    public double getOverall_score() {
        return overall_score;
    }

    public void setOverall_score(double overall_score) {
        this.overall_score = overall_score;
    }

    public MainLevel getLevel() {
        return level;
    }

    public void setLevel(MainLevel level) {
        this.level = level;
    }

    public MainSublevel getSublevel() {
        return sublevel;
    }

    public void setSublevel(MainSublevel sublevel) {
        this.sublevel = sublevel;
    }

    @Override
    public String toString() {
        // With the no-argument constructor this prints MainOverallScoreInfo{overall_score=0.0,
        // level=null, sublevel=null}.
        return "MainOverallScoreInfo{" +
                "overall_score=" + overall_score +
                ", level=" + level +
                ", sublevel=" + sublevel +
                '}';
    }
}
