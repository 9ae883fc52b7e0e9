/*
 * Wraps one finished history record: its own identifier, a finish timestamp and one
 * HistorySummaryReportBean holding that chapter's scores. The nested bean is held by reference,
 * and toString embeds the bean's own toString output.
 */
package com.lantara.aixizi.commonlib.bean;

public class HistorySummaryReportData {
    private String mission_history_id;
    /**
     * Stored as a 32-bit int, so it holds values only up to 2147483647. It reads 0 when no value
     * has been set.
     */
    private int finish_timestamp;
    private HistorySummaryReportBean chapter_score_history;

    public HistorySummaryReportData() {
    }

    public HistorySummaryReportData(String mission_history_id, int finish_timestamp, HistorySummaryReportBean chapter_score_history) {
        this.mission_history_id = mission_history_id;
        this.finish_timestamp = finish_timestamp;
        this.chapter_score_history = chapter_score_history;
    }


    public String getMission_history_id() {
        return mission_history_id;
    }

    public void setMission_history_id(String mission_history_id) {
        this.mission_history_id = mission_history_id;
    }

    public int getFinish_timestamp() {
        return finish_timestamp;
    }

    public void setFinish_timestamp(int finish_timestamp) {
        this.finish_timestamp = finish_timestamp;
    }

    public HistorySummaryReportBean getChapter_score_history() {
        return chapter_score_history;
    }

    public void setChapter_score_history(HistorySummaryReportBean chapter_score_history) {
        this.chapter_score_history = chapter_score_history;
    }

    @Override
    public String toString() {
        // chapter_score_history may be null. In that case this prints chapter_score_history=null
        // instead of throwing.
        return "HistorySummaryReportData{" +
                "mission_history_id='" + mission_history_id + '\'' +
                ", finish_timestamp=" + finish_timestamp +
                ", chapter_score_history=" + chapter_score_history +
                '}';
    }
}
