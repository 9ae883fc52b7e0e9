/*
 * Holds one review thought as an id, a plain description string and a list of LaTeXElementBean
 * items, all set through the full constructor or the setters and read back as stored.
 */
package com.lantara.xizhi_course.bean.questionteach;

import com.lantara.xizhi_common.bean.LaTeXElementBean;

import java.util.ArrayList;

public class ReviewThoughtBean {

    private String id;
    private String description;
    /**
     * Kept by reference, not copied, so changes a caller makes to the list after setDescriptions
     * or getDescriptions show up in this bean.
     */
    private ArrayList<LaTeXElementBean> descriptions;

    /**
     * Leaves all three fields null until setters run.
     */
    public ReviewThoughtBean() {
    }

    public ReviewThoughtBean(String id, String description, ArrayList<LaTeXElementBean> descriptions) {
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

    public ArrayList<LaTeXElementBean> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(ArrayList<LaTeXElementBean> descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public String toString() {
        // Output starts with CQTReviewThoughtBean rather than the class name.
        return "CQTReviewThoughtBean{" +
                "id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", descriptions=" + descriptions +
                '}';
    }


}
