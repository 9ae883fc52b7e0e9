/*
 * Carries view state for one topic: an AnalysisBean plus fold, QA and hidden flags, held in public
 * fields that can be read directly or through accessors.
 */
package com.lantara.xizhi_course.bean.questionteach;

import com.lantara.xizhi_course.bean.analysis.AnalysisBean;

public class TopicLeftData {

    public AnalysisBean cqtAnalysisBean;

    public boolean fold = false;//默认不折叠

    /**
     * Like isHiddenView it has no accessor and is reached only through the field, starting at 0 or
     * false.
     */
    public int qaType;

    public boolean hasQA;

    public boolean isHiddenView;

    public AnalysisBean getCqtAnalysisBean() {
        return cqtAnalysisBean;
    }

    public void setCqtAnalysisBean(AnalysisBean cqtAnalysisBean) {
        this.cqtAnalysisBean = cqtAnalysisBean;
    }

    public boolean isFold() {
        return fold;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public boolean isHasQA() {
        return hasQA;
    }

    public void setHasQA(boolean hasQA) {
        this.hasQA = hasQA;
    }
}
