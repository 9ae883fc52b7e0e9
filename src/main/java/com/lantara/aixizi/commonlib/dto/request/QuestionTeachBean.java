/*
 * Holds the inner data block of a teaching interaction as seven int fields: the student's answer
 * and response, the operation edition, the step and progress ids, the current state and the indent
 * stage. Values are set together through the constructor or one by one through setters, and the
 * no-argument constructor leaves every field at 0.
 */
package com.lantara.aixizi.commonlib.dto.request;

public class QuestionTeachBean {
  private int answer;//学生回答OPTION_ANSWER或者QUESTION
  private int current_state;//当前状态 刚开始传0，这个状态是啥意思，有啥用？？->返回的也没有这个字段
  private int edition;//操作版本
  private int step_id;//step.id
  private int id;//local_question_progress.id
  private int response;//学生回应OPTION_RESPONSE 表示点击了ok还是no
  private int indent_stage;//{"status":200,"data":{"type":4,"data":{"edition":0,"current_state":0,"id":6,"indent_stage":2,"step_id":16,"answer":2,"response":0}}}

  public QuestionTeachBean() {
  }

  /**
   * All seven parameters are ints in the order answer, current_state, edition, step_id, id,
   * response, indent_stage, so swapping any two still compiles. The sample in the indent_stage
   * comment shows how the values line up with those keys.
   */
  public QuestionTeachBean(
        int answer,
        int current_state,
        int edition,
        int step_id,
        int id,
        int response,
        int indent_stage
  ) {
    this.answer = answer;
    this.current_state = current_state;
    this.edition = edition;
    this.step_id = step_id;
    this.id = id;
    this.response = response;
    this.indent_stage = indent_stage;
  }

  public int getAnswer() {
    return answer;
  }

  public void setAnswer(int answer) {
    this.answer = answer;
  }

  public int getCurrent_state() {
    return current_state;
  }

  public void setCurrent_state(int current_state) {
    this.current_state = current_state;
  }

  public int getEdition() {
    return edition;
  }

  public void setEdition(int edition) {
    this.edition = edition;
  }

  public int getStep_id() {
    return step_id;
  }

  public void setStep_id(int step_id) {
    this.step_id = step_id;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getResponse() {
    return response;
  }

  public void setResponse(int response) {
    this.response = response;
  }

  public int getIndent_stage() {
    return indent_stage;
  }

  public void setIndent_stage(int indent_stage) {
    this.indent_stage = indent_stage;
  }

  /**
   * Lists every field in declaration order, so the output can be compared field by field with the
   * JSON sample.
   */
  @Override
  public String toString() {
    return "QuestionTeachBean{" +
          "answer=" + answer +
          ", current_state=" + current_state +
          ", edition=" + edition +
          ", step_id=" + step_id +
          ", id=" + id +
          ", response=" + response +
          ", indent_stage=" + indent_stage +
          '}';
  }
}
