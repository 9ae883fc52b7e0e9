/*
 * Packages an answer-sheet submission: the homework id, the answered questions as history entries,
 * and the total time spent. The fields are public and are also exposed through getters and
 * setters, so both routes read and write the same values.
 */
package com.lantara.xizhi_homework.bean;

import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;

import java.util.List;

public class AnswerSheetRequestData {
    public String topic_question_answer_homework_id;
    public List<QuestionHistoryData> question;
    public int do_homework_duration;

    public void setTopic_question_answer_homework_id(String id){
        this.topic_question_answer_homework_id = id;
    }
    public String getTopic_question_answer_homework_id(){
        return this.topic_question_answer_homework_id;
    }

    public int getDo_homework_duration() {
        return do_homework_duration;
    }

    public void setDo_homework_duration(int do_homework_duration) {
        this.do_homework_duration = do_homework_duration;
    }

    public List<QuestionHistoryData> getQuestion() {
        return question;
    }

    public void setQuestion(List<QuestionHistoryData> question) {
        this.question = question;
    }
}
