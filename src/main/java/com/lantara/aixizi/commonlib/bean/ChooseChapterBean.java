/*
 * Read-only score entry for one chapter, keyed by chapter_id, with the current and last-study
 * scores and an int timestamp whose unit is not fixed here.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 某章的得分（score/book/）
 */
public class ChooseChapterBean {
    private String chapter_id;
    private float current_score;
    private float last_learn_score;
    private int timestamp;

    public String getChapter_id() {
        return chapter_id;
    }

    public float getCurrent_score() {
        return current_score;
    }

    public float getLast_learn_score() {
        return last_learn_score;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
