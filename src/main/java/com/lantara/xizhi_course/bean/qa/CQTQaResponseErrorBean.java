/*
 * Holds an error message both as plain text and as a list of LaTeX elements, matching the JSON
 * sample in the class comment, where each element carries a color and a text. Fields start null
 * under the no-argument constructor. They are set either together through the two-argument
 * constructor or one at a time through the setters.
 */
package com.lantara.xizhi_course.bean.qa;

import com.lantara.xizhi_common.bean.LaTeXElementBean;

import java.util.ArrayList;

/**
 * "error": {
 *       "text": "回答有缺失，请再想想哪里还可以完善哦～",
 *       "texts": [
 *         {
 *           "color": "normal",
 *           "text": "回答有缺失，请再想想哪里还可以完善哦～"
 *         }
 *       ]
 *     }
 * }
 */
public class CQTQaResponseErrorBean {

    /**
     * 思维错误
     */
    private String text;
    /**
     * 思维错误内容
     */
    private ArrayList<LaTeXElementBean> texts;

    public CQTQaResponseErrorBean() {
    }

    public CQTQaResponseErrorBean(String text, ArrayList<LaTeXElementBean> texts) {
        this.text = text;
        this.texts = texts;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<LaTeXElementBean> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<LaTeXElementBean> texts) {
        this.texts = texts;
    }

    @Override
    public String toString() {
        return "CQTQaResponseErrorBean{" +
                "text='" + text + '\'' +
                ", texts=" + texts +
                '}';
    }
}
