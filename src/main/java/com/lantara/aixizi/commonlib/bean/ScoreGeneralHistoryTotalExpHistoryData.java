/*
 * Records one total experience value with an int timestamp and an optional preformatted time
 * string. It mirrors the overall-score history entry but holds an int instead of a float.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 概述 的 历史记录 的数据,中的total_exp_history
 */

public class ScoreGeneralHistoryTotalExpHistoryData {
    private int total_exp;

    private int timestamp;

    private String formatTime;

    public ScoreGeneralHistoryTotalExpHistoryData() {
    }

    /**
     * Leaves formatTime null; the three-argument constructor further down sets all three fields.
     */
    public ScoreGeneralHistoryTotalExpHistoryData(int total_exp, int timestamp) {
        this.total_exp = total_exp;
        this.timestamp = timestamp;
    }

    public int getTotal_exp() {
        return total_exp;
    }

    public void setTotal_exp(int total_exp) {
        this.total_exp = total_exp;
    }

    /**
     * total_exp and timestamp are both int, so swapping them in either constructor compiles.
     */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public ScoreGeneralHistoryTotalExpHistoryData(int total_exp, int timestamp, String formatTime) {
        this.total_exp = total_exp;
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
     * With total_exp 12, timestamp 100 and no format, it prints {total_exp=12, timestamp=100,
     * formatTime='null'} after the class name.
     */
    @Override
    public String toString() {
        return "ScoreGeneralHistoryTotalExpHistoryData{" +
                "total_exp=" + total_exp +
                ", timestamp=" + timestamp +
                ", formatTime='" + formatTime + '\'' +
                '}';
    }
}
