/*
 * Holds the recent part of MainData: a voice string, an int status and one MainHistoryData record.
 * The status is stored as given, with no values defined or checked here, and it reads 0 when never
 * set.
 */
package com.lantara.aixizi.commonlib.bean;

public class MainDataRecent {
    private String voice;
    private int status;
    /**
     * The history record is kept by reference. Edits made to it through getHistory are seen by
     * every holder of this object.
     */
    private MainHistoryData history;

    public MainDataRecent() {
    }

    public MainDataRecent(String voice, int status, MainHistoryData history) {
        this.voice = voice;
        this.status = status;
        this.history = history;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MainHistoryData getHistory() {
        return history;
    }

    public void setHistory(MainHistoryData history) {
        this.history = history;
    }

    @Override
    public String toString() {
        return "MainDataRecent{" +
                "voice='" + voice + '\'' +
                ", status=" + status +
                ", history=" + history +
                '}';
    }
}
