/*
 * Holds one teaching-explanation payload: three lists (voice items, steps, teach items) plus a
 * result flag and two int state values. Objects are filled either by the six-argument constructor
 * or by the no-argument constructor followed by setters, and read back through the getters. No
 * method computes or checks anything. Each list getter returns the same ArrayList reference that
 * was set, so callers share that list and can change it.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 问题讲解信息里面的数据
 */

public class QuestionTeachInfoData {

    private ArrayList<QuestionTeachInfoVoiceData> voice;

    private ArrayList<QuestionTeachInfoStepListData> step_list;

    private ArrayList<QuestionTeachInfoTeachListData> teach_list;

    private boolean result;

    private int current_state;

    private int indent_stage;

    public QuestionTeachInfoData() {
    }

    /**
     * Arguments are stored by reference in the declared order. current_state and indent_stage are
     * both int, so swapping them compiles and goes unnoticed.
     */
    public QuestionTeachInfoData(ArrayList<QuestionTeachInfoVoiceData> voice, ArrayList<QuestionTeachInfoStepListData> step_list, ArrayList<QuestionTeachInfoTeachListData> teach_list, boolean result, int current_state, int indent_stage) {
        this.voice = voice;
        this.step_list = step_list;
        this.teach_list = teach_list;
        this.result = result;
        this.current_state = current_state;
        this.indent_stage = indent_stage;
    }

    public ArrayList<QuestionTeachInfoVoiceData> getVoice() {
        return voice;
    }

    public void setVoice(ArrayList<QuestionTeachInfoVoiceData> voice) {
        this.voice = voice;
    }

    public ArrayList<QuestionTeachInfoStepListData> getStep_list() {
        return step_list;
    }

    public void setStep_list(ArrayList<QuestionTeachInfoStepListData> step_list) {
        this.step_list = step_list;
    }

    public ArrayList<QuestionTeachInfoTeachListData> getTeach_list() {
        return teach_list;
    }

    public void setTeach_list(ArrayList<QuestionTeachInfoTeachListData> teach_list) {
        this.teach_list = teach_list;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(int current_state) {
        this.current_state = current_state;
    }

    public int getIndent_stage() {
        return indent_stage;
    }

    public void setIndent_stage(int indent_stage) {
        this.indent_stage = indent_stage;
    }

    /**
     * Built by string concatenation, so an unset list prints as null. A set list prints through
     * ArrayList.toString, which calls each element's toString, e.g. voice=[] for an empty list.
     */
    @Override
    public String toString() {
        return "QuestionTeachInfoData{" +
                "voice=" + voice +
                ", step_list=" + step_list +
                ", teach_list=" + teach_list +
                ", result=" + result +
                ", current_state=" + current_state +
                ", indent_stage=" + indent_stage +
                '}';
    }
}
