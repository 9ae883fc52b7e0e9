/*
 * Mutable state holder set through a constructor or setters. A new instance starts with status -1,
 * nothing selected or submitted, the right option hidden and no answer list.
 */
package com.lantara.xizhi_common.views.options;

import java.util.ArrayList;

/**
 * State of the options of one course question: the result status, whether an option is
 * selected and submitted, and whether the right option may be shown.
 */
public class ProblemsLibOptionsInfoBean {

    private int link;

    /**
     * 作答结果: 2 回答错误, 3 回答正确, -1 未作答
     */
    private int status = -1;

    /**
     * 是否已选择选项
     */
    private boolean isSelected;

    /**
     * 是否已提交
     */
    private boolean isSubmitted;

    /**
     * 是否显示正确选项
     */
    private boolean allowRightOptionShown;

    /**
     * Stays null until setAnswerIndicesList, which keeps the caller's own list, so later changes
     * to that list show here.
     */
    private ArrayList<String> answerIndicesList;

    public ProblemsLibOptionsInfoBean() {
    }

    /**
     * For example, new ProblemsLibOptionsInfoBean(3, true, true) describes a submitted right
     * answer; allowRightOptionShown stays false.
     */
    public ProblemsLibOptionsInfoBean(int status, boolean isSelected, boolean isSubmitted) {
        this.status = status;
        this.isSelected = isSelected;
        this.isSubmitted = isSubmitted;
    }

    public void setLink(int link) {
        this.link = link;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public void setAllowRightOptionShown(boolean allowRightOptionShown) {
        this.allowRightOptionShown = allowRightOptionShown;
    }

    public void setAnswerIndicesList(ArrayList<String> answerIndicesList) {
        this.answerIndicesList = answerIndicesList;
    }
}
