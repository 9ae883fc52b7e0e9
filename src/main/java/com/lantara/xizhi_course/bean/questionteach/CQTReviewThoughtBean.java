/*
 * Describes one review thought step: an id string, a plain description and a list of LaTeX
 * elements with the rich form of that description, as in the JSON sample on the class. Values come
 * from the three-argument constructor or the setters. The getters hand them back unchanged, with
 * no checks on null or empty input.
 */
package com.lantara.xizhi_course.bean.questionteach;

import com.lantara.xizhi_common.bean.LaTeXElementBean;

import java.util.ArrayList;

/**
 * "id": "thought_11_1",
 * "description": "描述",
 * "descriptions": [
 * {
 * "color": "normal",
 * "text": "向量点加到+(4,0)"
 * }
 * ]
 * }
 */
public class CQTReviewThoughtBean {

    /**
     * ID
     */
    private String id;
    /**
     * 描述
     */
    private String description;
    /**
     * 描述内容
     */
    private ArrayList<LaTeXElementBean> descriptions;

    public CQTReviewThoughtBean() {
    }

    public CQTReviewThoughtBean(String id, String description, ArrayList<LaTeXElementBean> descriptions) {
        this.id = id;
        this.description = description;
        this.descriptions = descriptions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this bean's descriptions.
     */
    public ArrayList<LaTeXElementBean> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(ArrayList<LaTeXElementBean> descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public String toString() {
        return "CQTReviewThoughtBean{" +
                "id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", descriptions=" + descriptions +
                '}';
    }
}
