/*
 * Pairs a plain name string with a list of LaTeX elements that carries the name in rich form. Both
 * are plain fields with getters and setters and stay null after the no-argument constructor.
 */
package com.lantara.xizhi_course.bean.pattern;

import com.lantara.xizhi_common.bean.LaTeXElementBean;

import java.util.ArrayList;

public class CQTPatternNameBean {

    /**
     * 描述
     */
    private String name;
    /**
     * 描述内容
     */
    private ArrayList<LaTeXElementBean> names;

    public CQTPatternNameBean() {
    }

    public CQTPatternNameBean(String name, ArrayList<LaTeXElementBean> names) {
        this.name = name;
        this.names = names;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list reference, not a copy, so edits by the caller change this bean.
     */
    public ArrayList<LaTeXElementBean> getNames() {
        return names;
    }

    public void setNames(ArrayList<LaTeXElementBean> names) {
        this.names = names;
    }

    @Override
    public String toString() {
        return "CQTPatternNameBean{" +
                "name='" + name + '\'' +
                ", names=" + names +
                '}';
    }
}
