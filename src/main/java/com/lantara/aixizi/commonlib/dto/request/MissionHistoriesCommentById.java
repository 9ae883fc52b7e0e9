/*
 * Carries two integer feedback ratings, speed and difficulty, for a mission history comment,
 * matching the JSON keys in the class comment.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * {
 * "speed_feedback": 0,
 * "difficulty_feedback": 0
 * }
 */

public class MissionHistoriesCommentById {
  private int speed_feedback;
  private int difficulty_feedback;

  public MissionHistoriesCommentById() {
  }

  /**
   * Both arguments are ints in the order speed then difficulty. The no-argument constructor leaves
   * both at 0, as in the comment's example.
   */
  public MissionHistoriesCommentById(int speed_feedback, int difficulty_feedback) {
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
    return "MissionHistoriesCommentById{" +
          "speed_feedback=" + speed_feedback +
          ", difficulty_feedback=" + difficulty_feedback +
          '}';
  }
}
