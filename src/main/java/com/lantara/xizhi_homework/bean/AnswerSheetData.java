/*
 * Holds the summary for a submitted homework answer sheet: the per-question history list, counts
 * of correct and self-corrected answers, time spent, scores, button text and the linked course
 * progress. It is a plain holder with one getter and setter per field. Counts and scores default
 * to 0 and the list and course object to null when they are not set.
 */
package com.lantara.xizhi_homework.bean;

import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;

import java.util.List;

public class AnswerSheetData {
    private String id;
    private List<QuestionHistoryData> question_history_list;
    /**
     * correct_num and self_correct_num are stored counters. Nothing here derives either one from
     * question_history_list, so the counts are never recomputed from the list.
     */
    private int correct_num;
    /**
     * A plain int whose unit is not fixed in this class. It carries the same name as
     * do_homework_duration in AnswerSheetRequestData, the matching field on the request side.
     */
    private int do_homework_duration;
    private int type;
    private int overtime;
    private String current_homework_course_id;
    private String button_text;
    private String homework_name;
    /**
     * Nested holder for the course linked to this homework, carrying its id, its status and its
     * current stage and activity.
     */
    private HomeworkCourseAi homework_course;
    /**
     * Both scores are floats, so they can hold fractional marks such as 7.5. Each defaults to 0.0
     * when not set.
     */
    private float homework_total_score;
    private float total_score;
    private boolean question_course_enable;//是否有答案解析 true 按题目课数量渲染组件,false 绘制蒙层。
    private int self_correct_num;

    public boolean isQuestion_course_enable() {
        return question_course_enable;
    }

    public void setQuestion_course_enable(boolean question_course_enable) {
        this.question_course_enable = question_course_enable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<QuestionHistoryData> getQuestion_history_list() {
        return question_history_list;
    }

    public void setQuestion_history_list(List<QuestionHistoryData> question_history_list) {
        this.question_history_list = question_history_list;
    }

    public int getCorrect_num() {
        return correct_num;
    }

    public void setCorrect_num(int correct_num) {
        this.correct_num = correct_num;
    }

    public int getDo_homework_duration() {
        return do_homework_duration;
    }

    public void setDo_homework_duration(int do_homework_duration) {
        this.do_homework_duration = do_homework_duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOvertime() {
        return overtime;
    }

    public void setOvertime(int overtime) {
        this.overtime = overtime;
    }

    public String getCurrent_homework_course_id() {
        return current_homework_course_id;
    }

    public void setCurrent_homework_course_id(String current_homework_course_id) {
        this.current_homework_course_id = current_homework_course_id;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public HomeworkCourseAi getHomework_course() {
        return homework_course;
    }

    public void setHomework_course(HomeworkCourseAi homework_course) {
        this.homework_course = homework_course;
    }

    public float getHomework_total_score() {
        return homework_total_score;
    }

    public void setHomework_total_score(float homework_total_score) {
        this.homework_total_score = homework_total_score;
    }

    public float getTotal_score() {
        return total_score;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    public String getHomework_name() {
        return homework_name;
    }

    public void setHomework_name(String homework_name) {
        this.homework_name = homework_name;
    }

    public int getSelf_correct_num() {
        return self_correct_num;
    }

    public void setSelf_correct_num(int self_correct_num) {
        this.self_correct_num = self_correct_num;
    }
}
