/*
 * Holds one pattern feature entry: an identifying tag, a plain text form, an int display type and
 * a list of LaTeX elements for rich rendering. Values are set through the constructor or setters
 * and read back by getters, with no validation or defaults, so after the no-argument constructor
 * the strings and list are null and type is zero.
 */
package com.lantara.xizhi_course.bean.pattern;

import com.lantara.xizhi_common.bean.LaTeXElementBean;

import java.util.ArrayList;

public class CQTPatternFeatureBean {

    /**
     * 描述Id
     */
    private String tag;
    /**
     * 描述
     */
    private String text;
    /**
     * 显示类型
     */
    private int type;
    /**
     * 描述内容
     */
    private ArrayList<LaTeXElementBean> texts;

    public CQTPatternFeatureBean() {
    }

    /**
     * The arguments come in the order type, tag, text, texts, not the order the fields are
     * declared in, so callers must pass them in this sequence.
     */
    public CQTPatternFeatureBean(int type, String tag, String text, ArrayList<LaTeXElementBean> texts) {
        this.type = type;
        this.tag = tag;
        this.text = text;
        this.texts = texts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public ArrayList<LaTeXElementBean> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<LaTeXElementBean> texts) {
        this.texts = texts;
    }

    @Override
    public String toString() {
        return "CQTPatternFeatureBean{" +
                "type=" + type +
                ", tag='" + tag + '\'' +
                ", text='" + text + '\'' +
                ", texts=" + texts +
                '}';
    }
}
