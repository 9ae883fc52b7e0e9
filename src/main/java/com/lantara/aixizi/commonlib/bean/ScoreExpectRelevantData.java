/*
 * Holds a chapter's expected score together with the per-subsection expected scores as
 * ScoreExpectData entries. The chapter score is stored on its own; nothing here computes it from
 * the subsection list or checks that the two agree.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 指定章节的预期分数
 */

public class ScoreExpectRelevantData {

    public ScoreExpectRelevantData() {
    }

    /**
     * Argument order is score, chapter_id, subsection, which differs from the parameter order of
     * ScoreExpectData. subsection is kept by reference.
     */
    public ScoreExpectRelevantData(float score, String chapter_id, ArrayList<ScoreExpectData> subsection) {
        this.score = score;
        this.chapter_id = chapter_id;
        this.subsection = subsection;
    }

    private float score;

    private String chapter_id;

    private ArrayList<ScoreExpectData> subsection;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public ArrayList<ScoreExpectData> getSubsection() {
        return subsection;
    }

    public void setSubsection(ArrayList<ScoreExpectData> subsection) {
        this.subsection = subsection;
    }

    @Override
    public String toString() {
        return "ScoreExpectRelevantData{" +
                "score=" + score +
                ", chapter_id='" + chapter_id + '\'' +
                ", subsection=" + subsection +
                '}';
    }
}
