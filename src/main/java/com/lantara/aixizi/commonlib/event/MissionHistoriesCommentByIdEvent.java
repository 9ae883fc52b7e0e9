/*
 * Event carrying the same two int fields as the MissionHistoriesCommentById request body, speed
 * and difficulty feedback, in the same order.
 */
package com.lantara.aixizi.commonlib.event;

public class MissionHistoriesCommentByIdEvent {
  private int speed_feedback;
  private int difficulty_feedback;

  public MissionHistoriesCommentByIdEvent() {
  }

  /**
   * Both fields default to 0 through the no-argument constructor, and values are stored without
   * any range check.
   */
  public MissionHistoriesCommentByIdEvent(int speed_feedback, int difficulty_feedback) {
    this.speed_feedback = speed_feedback;
    this.difficulty_feedback = difficulty_feedback;
  }

  public int getSpeed_feedback() {
    return speed_feedback;
  }

  public void setSpeed_feedback(int speed_feedback) {
    this.speed_feedback = speed_feedback;
  }

  public int getDifficulty_feedback() {
    return difficulty_feedback;
  }

  public void setDifficulty_feedback(int difficulty_feedback) {
    this.difficulty_feedback = difficulty_feedback;
  }

  @Override
  public String toString() {
    return "MissionHistoriesCommentByIdEvent{" +
          "speed_feedback=" + speed_feedback +
          ", difficulty_feedback=" + difficulty_feedback +
          '}';
  }
}
