/*
 * Event with two flags, whether a note is needed and whether to refresh; the no-argument
 * constructor leaves both false.
 */
package com.lantara.aixizi.commonlib.event;

public class BackMakeProblemEvent {
  private boolean isNeedNote;
  private boolean isReflash;

  public BackMakeProblemEvent() {
  }

  /**
   * The note flag comes first and the refresh flag second.
   */
  public BackMakeProblemEvent(boolean isNeedNote, boolean isReflash) {
    this.isNeedNote = isNeedNote;
    this.isReflash = isReflash;
  }

  public boolean isNeedNote() {
    return isNeedNote;
  }

  public void setNeedNote(boolean needNote) {
    isNeedNote = needNote;
  }

  public boolean isReflash() {
    return isReflash;
  }

  public void setReflash(boolean reflash) {
    isReflash = reflash;
  }
}
