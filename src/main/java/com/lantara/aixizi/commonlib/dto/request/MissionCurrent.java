/*
 * Describes the current mission as a target type, a chapter id, two sets of subsection ids and a
 * status code, named after the JSON keys in the class comment. Objects are built whole through the
 * five-argument constructor or filled in through setters, and the getters return the stored sets
 * themselves, not copies.
 */
package com.lantara.aixizi.commonlib.dto.request;

import android.support.v4.util.ArraySet;

/**
 * {
 * "target_type": 1,
 * "chapter_id": "string",
 * "subsection_set": [
 * "string"
 * ],
 * "second_subsection_set": [
 * "string"
 * ],
 * "status": 1
 * }
 */

public class MissionCurrent {
  private String target_type;
  private String chapter_id;
  /**
   * ArraySet keeps each id once, so adding a duplicate subsection id leaves the set unchanged.
   */
  private ArraySet<String> subsection_set;
  private ArraySet<String> second_subsection_set;
  /**
   * Plain int, so a status that is never set reads as 0.
   */
  private int status;

  public MissionCurrent() {
  }

  public MissionCurrent(
        String target_type,
        String chapter_id,
        ArraySet<String> subsection_set,
        ArraySet<String> second_subsection_set,
        int status
  ) {
    this.target_type = target_type;
    this.chapter_id = chapter_id;
    // The caller's set objects are kept by reference, so changing them later changes what this
    // object holds.
    this.subsection_set = subsection_set;
    this.second_subsection_set = second_subsection_set;
    this.status = status;
  }

  public String getTarget_type() {
    return target_type;
  }

  public void setTarget_type(String target_type) {
    this.target_type = target_type;
  }

  public String getChapter_id() {
    return chapter_id;
  }

  public void setChapter_id(String chapter_id) {
    this.chapter_id = chapter_id;
  }

  public ArraySet<String> getSubsection_set() {
    return subsection_set;
  }

  public void setSubsection_set(ArraySet<String> subsection_set) {
    this.subsection_set = subsection_set;
  }

  public ArraySet<String> getSecond_subsection_set() {
    return second_subsection_set;
  }

  public void setSecond_subsection_set(ArraySet<String> second_subsection_set) {
    this.second_subsection_set = second_subsection_set;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "MissionCurrent{" +
          "target_type=" + target_type +
          ", chapter_id='" + chapter_id + '\'' +
          ", subsection_set=" + subsection_set +
          ", second_subsection_set=" + second_subsection_set +
          ", status=" + status +
          '}';
  }
}
