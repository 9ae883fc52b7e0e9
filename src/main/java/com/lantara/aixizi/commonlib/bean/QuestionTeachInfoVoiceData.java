/*
 * Holds one voice entry of the teaching payload: a display text, a voice_text string and a list of
 * button entries. It has getters, setters and toString and no other logic.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 问题讲解信息里面的 voice 里面的数据
 */

public class QuestionTeachInfoVoiceData {


    private String text;

    private String voice_text;

    private ArrayList<QuestionTeachInfoVoiceButtonData> button;

    public QuestionTeachInfoVoiceData() {
    }

    /**
     * Parameter order is text then voice_text, both String, so mixing them up compiles. button is
     * stored as the given list.
     */
    public QuestionTeachInfoVoiceData(String text, String voice_text, ArrayList<QuestionTeachInfoVoiceButtonData> button) {
        this.text = text;
        this.voice_text = voice_text;
        this.button = button;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<QuestionTeachInfoVoiceButtonData> getButton() {
        return button;
    }

    public void setButton(ArrayList<QuestionTeachInfoVoiceButtonData> button) {
        this.button = button;
    }

    public String getVoice_text() {
        return voice_text;
    }

    public void setVoice_text(String voice_text) {
        this.voice_text = voice_text;
    }

    /**
     * Both strings are quoted, and the button list prints via ArrayList.toString, e.g. button=[]
     * when empty or button=null when unset.
     */
    @Override
    public String toString() {
        return "QuestionTeachInfoVoiceData{" +
                "text='" + text + '\'' +
                ", voice_text='" + voice_text + '\'' +
                ", button=" + button +
                '}';
    }
}
