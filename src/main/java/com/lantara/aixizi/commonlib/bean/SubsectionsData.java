/*
 * Holds a subsection with a string id, a name, a float difficulty and a list of LevelInfoBean
 * entries from the xizhi_common package. It is the element type of the subsections list in
 * SectionsData.
 */
package com.lantara.aixizi.commonlib.bean;

import com.lantara.xizhi_common.bean.question.LevelInfoBean;

import java.util.ArrayList;

/**
 * 小节数据
 */

public class SubsectionsData {

    public SubsectionsData() {
    }

    /**
     * difficulty is float and the other fields are String or a list, so only id and name can be
     * swapped without a compile error.
     */
    public SubsectionsData(String id, String name, float difficulty, ArrayList<LevelInfoBean> level_info) {
        this.id = id;
        this.name = name;
        this.difficulty = difficulty;
        this.level_info = level_info;
    }

    private String id;

    private String name;

    private float difficulty;

    private ArrayList<LevelInfoBean> level_info;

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

    public float getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    public ArrayList<LevelInfoBean> getLevel_info() {
        return level_info;
    }

    public void setLevel_info(ArrayList<LevelInfoBean> level_info) {
        this.level_info = level_info;
    }

    /**
     * level_info prints through LevelInfoBean's own toString for each entry, or as null when
     * unset.
     */
    @Override
    public String toString() {
        return "SubsectionsData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", difficulty=" + difficulty +
                ", level_info=" + level_info +
                '}';
    }
}
