/*
 * Carries two int feedback values, speed and difficulty, that a summary report bundles as
 * feedback_info; it only stores and returns them, with no range check, and both read 0 after the
 * no-argument constructor.
 */
package com.lantara.aixizi.commonlib.bean;

public class SummaryReportFeedbackInfoData {
    private int speed_feedback;
    private int difficulty_feedback;


    public SummaryReportFeedbackInfoData() {
    }

    public SummaryReportFeedbackInfoData(int speed_feedback, int difficulty_feedback) {
        this.speed_feedback = speed_feedback;
        this.difficulty_feedback = difficulty_feedback;
    }

    public int getSpeed_feedback() {
        return speed_feedback;
    }

    public void setSpeed_feedback(int speed_feedback) {
        this.speed_feedback = speed_feedback;
    }

    public int getDifficulty_feedback() {
        return difficulty_feedback;
    }

    public void setDifficulty_feedback(int difficulty_feedback) {
        this.difficulty_feedback = difficulty_feedback;
    }

    @Override
    public String toString() {
        // Both values are ints printed by value, so this output never contains null.
        return "SummaryReportFeedbackInfoData{" +
                "speed_feedback=" + speed_feedback +
                ", difficulty_feedback=" + difficulty_feedback +
                '}';
    }
}
