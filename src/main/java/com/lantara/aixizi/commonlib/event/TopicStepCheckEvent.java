/*
 * Event pairing an int position with a QuestionTeachInfoStepListData step object. Either
 * constructor can be used; the empty one leaves the position at 0 and the step null.
 */
package com.lantara.aixizi.commonlib.event;

import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListData;

public class TopicStepCheckEvent {
  private int                            position;
  private QuestionTeachInfoStepListData questionTeachInfoStepListData;

  public TopicStepCheckEvent() {

  }

  /**
   * The step object is kept by reference, so a receiver that changes it changes the same object
   * the sender holds.
   */
  public TopicStepCheckEvent(int position, QuestionTeachInfoStepListData questionTeachInfoStepListData) {
    this.position = position;
    this.questionTeachInfoStepListData = questionTeachInfoStepListData;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public QuestionTeachInfoStepListData getQuestionTeachInfoStepListData() {
    return questionTeachInfoStepListData;
  }

  public void setQuestionTeachInfoStepListData(QuestionTeachInfoStepListData questionTeachInfoStepListData) {
    this.questionTeachInfoStepListData = questionTeachInfoStepListData;
  }

  /**
   * Embeds the step object's own toString and prints null when no step is set.
   */
  @Override
  public String toString() {
    return "TopicStepCheckEvent{" +
          "position=" + position +
          ", questionTeachInfoStepListData=" + questionTeachInfoStepListData +
          '}';
  }
}
