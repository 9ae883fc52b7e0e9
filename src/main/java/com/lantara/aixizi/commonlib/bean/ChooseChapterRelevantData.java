/*
 * Holds a list of chapter entries together with one voice string, filled either through the
 * two-argument constructor or through the no-argument constructor followed by setters. No field is
 * validated or copied.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

// 接口获取知识点相关内容
public class ChooseChapterRelevantData {



    /**
     * The list reference is stored exactly as passed. Later changes the caller makes to that list
     * show up here, and a bean left unset prints as ChooseChapterRelevantData{chapters=null,
     * voice='null'}.
     */
    private ArrayList<ChooseChapterBean> chapters;
    private String voice;

    public ChooseChapterRelevantData() {
    }

    public ChooseChapterRelevantData(ArrayList<ChooseChapterBean> chapters, String voice) {
        this.chapters = chapters;
        this.voice = voice;
    }

    public ArrayList<ChooseChapterBean> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<ChooseChapterBean> chapters) {
        this.chapters = chapters;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public String toString() {
        return "ChooseChapterRelevantData{" +
                "chapters=" + chapters +
                ", voice='" + voice + '\'' +
                '}';
    }
}
