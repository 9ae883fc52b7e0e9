/*
 * Holds everything an analysis screen binds in one object: the question, a pattern label string,
 * the ordered analysis entries, step images, corpus text, and two display flags. It has no logic.
 * Each accessor reads or writes one field, and any field that is never set stays null or false.
 */
package com.lantara.xizhi_homework.bean;

import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_common.bean.question.QuestionBean;
import com.lantara.xizhi_course.bean.AnalysisDto;

import java.util.List;

public class AnalysisActivityViewBean {

    private QuestionBean questionBean;
    private String questionPattern;
    /**
     * Exposed through getAnalysisList and setAnalysisList rather than by the field name. The
     * element type is the course module's AnalysisDto, brought in by an explicit import, not the
     * same-named class in this package.
     */
    private List<AnalysisDto> analysisBeanList;
    private List<ImageData> stepImgs;
    private CorpusData corpusData;
    private boolean recommend;

    private boolean teachable;//是否可以显示课程

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public QuestionBean getQuestionBean() {
        return questionBean;
    }

    public void setQuestionBean(QuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    public String getQuestionPattern() {
        return questionPattern;
    }

    public void setQuestionPattern(String questionPattern) {
        this.questionPattern = questionPattern;
    }

    public List<AnalysisDto> getAnalysisList() {
        return analysisBeanList;
    }

    public void setAnalysisList(List<AnalysisDto> analysisBeanList) {
        this.analysisBeanList = analysisBeanList;
    }

    public List<ImageData> getStepImgs() {
        return stepImgs;
    }

    public void setStepImgs(List<ImageData> stepImgs) {
        this.stepImgs = stepImgs;
    }

    public CorpusData getCorpusData() {
        return corpusData;
    }

    public void setCorpusData(CorpusData corpusData) {
        this.corpusData = corpusData;
    }

    public boolean isTeachable() {
        return teachable;
    }

    public void setTeachable(boolean teachable) {
        this.teachable = teachable;
    }
}
