/*
 * Holds the data part of the thought-guide response. It keeps a question and a hint, each as a
 * plain string plus a list of LaTeX elements, along with key CQTTopicBean entries and a list of
 * ImageData. It has only the implicit no-argument constructor, so every field is null until its
 * setter runs.
 */
package com.lantara.xizhi_course.bean.questionteach;

import com.lantara.xizhi_common.bean.LaTeXElementBean;
import com.lantara.xizhi_common.bean.media.ImageData;

import java.util.ArrayList;

/**
 * 返回思考引导协议 data 结构
 */
public class CQTThoughtGuideData {
    /**
     * 问题描述（默认）
     */
    private String question;

    /**
     * 问题描述
     */
    private ArrayList<LaTeXElementBean> questions;
    /**
     * 问题提示
     */
    private String question_hint;
    /***
     * 问题提示描述
     */
    private ArrayList<LaTeXElementBean> question_hints;
    /**
     * 关键知识点
     */
    private ArrayList<CQTTopicBean> important_topics;
    /**
     * 图片
     */
    private ArrayList<ImageData> image_list;

    /**
     * Returns only the plain question string. The rich form lives separately in questions, and
     * this class does not keep the two in step.
     */
    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<LaTeXElementBean> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<LaTeXElementBean> questions) {
        this.questions = questions;
    }

    public String getQuestion_hint() {
        return question_hint;
    }

    public void setQuestion_hint(String question_hint) {
        this.question_hint = question_hint;
    }

    /**
     * This list is independent of question_hint; setting one leaves the other untouched.
     */
    public ArrayList<LaTeXElementBean> getQuestion_hints() {
        return question_hints;
    }

    public void setQuestion_hints(ArrayList<LaTeXElementBean> question_hints) {
        this.question_hints = question_hints;
    }

    public ArrayList<CQTTopicBean> getImportant_topics() {
        return important_topics;
    }

    public void setImportant_topics(ArrayList<CQTTopicBean> important_topics) {
        this.important_topics = important_topics;
    }

    public ArrayList<ImageData> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<ImageData> image_list) {
        this.image_list = image_list;
    }
}
