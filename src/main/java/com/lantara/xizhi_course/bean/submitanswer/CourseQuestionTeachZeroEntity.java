/*
 * Groups one submitted answer: a list of answer strings, a string list of
 * user_subject_answer_images and a do_question_duration value, set together by the full
 * constructor or one at a time through setters.
 */
package com.lantara.xizhi_course.bean.submitanswer;

import java.util.ArrayList;

public class CourseQuestionTeachZeroEntity {

    private ArrayList<String> answer;
    private ArrayList<String> user_subject_answer_images;
    /**
     * Starts at 0 with the no-arg constructor, while both lists start null.
     */
    private long do_question_duration;

    public CourseQuestionTeachZeroEntity() {
    }

    public CourseQuestionTeachZeroEntity(ArrayList<String> answer, ArrayList<String> user_subject_answer_images, long do_question_duration) {
        this.answer = answer;
        this.user_subject_answer_images = user_subject_answer_images;
        this.do_question_duration = do_question_duration;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public long getDo_question_duration() {
        return do_question_duration;
    }

    public void setDo_question_duration(long do_question_duration) {
        this.do_question_duration = do_question_duration;
    }

    @Override
    public String toString() {
        // Prints only answer and do_question_duration; user_subject_answer_images is left out of
        // this text.
        return "CourseQuestionTeachZeroEntity{" +
                "answer=" + answer +
                ", do_question_duration=" + do_question_duration +
                '}';
    }

    /**
     * Returns the same list the constructor or setter received, so changes through it reach this
     * entity.
     */
    public ArrayList<String> getUser_subject_answer_images() {
        return user_subject_answer_images;
    }

    public void setUser_subject_answer_images(ArrayList<String> user_subject_answer_images) {
        this.user_subject_answer_images = user_subject_answer_images;
    }
}
