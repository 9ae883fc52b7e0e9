/*
 * Holds one row of the chapter chooser. It combines the chapter's identity and picture with its
 * score values, and keeps a timestamp both as a raw int and as preformatted text.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 选择章节列表的一行
 */
public class ChooseChapterData {
    private String id;
    private String name;
    private String picture;
    private float current_score;
    private float last_learn_score;
    /**
     * The raw value has only a setter while formatTimestamp is the readable form, so set both when
     * filling a row or the shown text and the stored time will disagree.
     */
    private int timestamp;
    private String formatTimestamp;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public float getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(float current_score) {
        this.current_score = current_score;
    }

    public float getLast_learn_score() {
        return last_learn_score;
    }

    public void setLast_learn_score(float last_learn_score) {
        this.last_learn_score = last_learn_score;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getFormatTimestamp() {
        return formatTimestamp;
    }

    public void setFormatTimestamp(String formatTimestamp) {
        this.formatTimestamp = formatTimestamp;
    }
}
