/*
 * Carries a chapter id and an overall id, both strings, for a score expectation whose JSON keys
 * match the field names.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * {
 * "chapter_id": "string",
 * "overall_id": "string"
 * }
 */

public class ScoreExpect {
  private String chapter_id;
  private String overall_id;

  public ScoreExpect() {
  }

  /**
   * The order is chapter id then overall id, and because both are strings a swap compiles
   * unnoticed.
   */
  public ScoreExpect(String chapter_id, String overall_id) {
    this.chapter_id = chapter_id;
    this.overall_id = overall_id;
  }

  public String getChapter_id() {
    return chapter_id;
  }

  public void setChapter_id(String chapter_id) {
    this.chapter_id = chapter_id;
  }

  public String getOverall_id() {
    return overall_id;
  }

  public void setOverall_id(String overall_id) {
    this.overall_id = overall_id;
  }

  @Override
  public String toString() {
    return "ScoreExpect{" +
          "chapter_id='" + chapter_id + '\'' +
          ", overall_id='" + overall_id + '\'' +
          '}';
  }
}
