/*
 * Wraps a teaching interaction as an integer type plus a QuestionTeachBean that holds the step,
 * progress and answer numbers, mirroring the nested JSON in the class comment.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * 教学互动
 * {
 * "type": 0,
 * "data": {
 * "answer": 0, //学生回答OPTION_ANSWER或者QUESTION
 * "current_state": 0,//当前状态 刚开始传0，这个状态是啥意思，有啥用？？
 * "edition": 0, //操作版本
 * "step_id": 0, //step.id
 * "id": 0,//local_question_progress.id
 * "response": 0, //学生回应OPTION_RESPONSE 表示点击了ok还是no
 * "indent_stage": 0 //{"status":200,"data":{"type":4,"data":{"edition":0,"current_state":0,"id":6,"indent_stage":2,"step_id":16,"answer":2,"response":0}}}
 * }
 * }
 */

public class QuestionTeach {
  private int              type;
  /**
   * Null after the no-argument constructor until setData runs; toString then prints data=null
   * instead of failing.
   */
  private QuestionTeachBean data;

  public QuestionTeach() {
  }

  /**
   * The bean is kept by reference, so later setter calls on it also change this object.
   */
  public QuestionTeach(int type, QuestionTeachBean data) {
    this.type = type;
    this.data = data;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public QuestionTeachBean getData() {
    return data;
  }

  public void setData(QuestionTeachBean data) {
    this.data = data;
  }

  @Override
  public String toString() {
    return "QuestionTeach{" +
          "type=" + type +
          ", data=" + data +
          '}';
  }
}
