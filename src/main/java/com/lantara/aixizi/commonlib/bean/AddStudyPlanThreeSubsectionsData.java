/*
 * Holds one subsection row of the study plan: id, name, a level-info list, three score values and
 * a selection flag. Every field is written through a setter, and the flag is read back with
 * isChoosen.
 */
package com.lantara.aixizi.commonlib.bean;

import com.lantara.xizhi_common.bean.question.LevelInfoBean;
import java.util.ArrayList;

/**
 * 学习计划的小节，choosen 为是否选中
 */
public class AddStudyPlanThreeSubsectionsData {
    private String id;
    private String name;
    /**
     * The list reference is stored as passed in, so later changes the caller makes to the same
     * list show up here too.
     */
    private ArrayList<LevelInfoBean> level_info;
    /**
     * All three scores default to 0.0f until set, so an unfilled row shows zero progress.
     */
    private float current_score;
    private float last_learn_score;
    private float score;
    /**
     * Defaults to false, so every new subsection starts unselected until setChoosen(true) is
     * called.
     */
    private boolean choosen;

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

    public void setLevel_info(ArrayList<LevelInfoBean> level_info) {
        this.level_info = level_info;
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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }
}
