/*
 * Holds a name string and a list of LaTeX elements for the same name, shaped like the JSON sample
 * above the class.
 */
package com.lantara.xizhi_course.bean.questionteach;

import com.lantara.xizhi_common.bean.LaTeXElementBean;

import java.util.ArrayList;

/**
 * "name": "思维",
 *     "names": [
 *       {
 *         "color": "normal",
 *         "text": "向量最终一个点 (6,0) "
 *       }
 *     ]
 *   }
 */
public class CQTReviewNameBean {
    /**
     * Plain name string; it is null until the constructor or setName sets it.
     */
    private String name;
    /**
     * Rich form of the name as color-and-text elements; the getter returns this same list
     * reference.
     */
    private ArrayList<LaTeXElementBean> names;

    public CQTReviewNameBean() {
    }

    public CQTReviewNameBean(String name, ArrayList<LaTeXElementBean> names) {
        this.name = name;
        this.names = names;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LaTeXElementBean> getNames() {
        return names;
    }

    public void setNames(ArrayList<LaTeXElementBean> names) {
        this.names = names;
    }


    @Override
    public String toString() {
        return "CQTReviewNameBean{" +
                "name='" + name + '\'' +
                ", names=" + names +
                '}';
    }
}
