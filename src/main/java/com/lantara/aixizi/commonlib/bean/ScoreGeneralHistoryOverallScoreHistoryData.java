/*
 * Records one overall score with an int timestamp and an optional preformatted time string.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 概述 的 历史记录 的数据,中的overall_score_history
 */

public class ScoreGeneralHistoryOverallScoreHistoryData {

    private float overall_score;

    private int timestamp;

    private String formatTime;

    public ScoreGeneralHistoryOverallScoreHistoryData() {
    }

    /**
     * Leaves formatTime null, so toString then prints formatTime='null'. The three-argument
     * constructor below also sets it.
     */
    public ScoreGeneralHistoryOverallScoreHistoryData(float overall_score, int timestamp) {
        this.overall_score = overall_score;
        this.timestamp = timestamp;
    }

    public float getOverall_score() {
        return overall_score;
    }

    public void setOverall_score(float overall_score) {
        this.overall_score = overall_score;
    }

    /**
     * timestamp is an int, so it holds values only up to 2147483647. Nothing here relates it to
     * formatTime, which is set separately.
     */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public ScoreGeneralHistoryOverallScoreHistoryData(float overall_score, int timestamp, String formatTime) {
        this.overall_score = overall_score;
        this.timestamp = timestamp;
        this.formatTime = formatTime;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    /**
     * A score of 80.5 with timestamp 100 and no format gives
     * ScoreGeneralHistoryOverallScoreHistoryData{overall_score=80.5, timestamp=100,
     * formatTime='null'}.
     */
    @Override
    public String toString() {
        return "ScoreGeneralHistoryOverallScoreHistoryData{" +
                "overall_score=" + overall_score +
                ", timestamp=" + timestamp +
                ", formatTime='" + formatTime + '\'' +
                '}';
    }
}
