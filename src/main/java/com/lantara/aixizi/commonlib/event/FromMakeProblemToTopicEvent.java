/*
 * Event carrying an int position and a note-needed flag; the no-argument constructor leaves them
 * at 0 and false.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus eventbus事件
 * //点击“话题”后传递事件，方便返回
 */

public class FromMakeProblemToTopicEvent {
  private int     position;
  private boolean isNeedNote;

  public FromMakeProblemToTopicEvent() {
  }

  /**
   * Position comes first and the flag second, and the position is stored as given with no range
   * check.
   */
  public FromMakeProblemToTopicEvent(int position, boolean isNeedNote) {
    this.position = position;
    this.isNeedNote = isNeedNote;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public boolean isNeedNote() {
    return isNeedNote;
  }

  public void setNeedNote(boolean needNote) {
    isNeedNote = needNote;
  }

  @Override
  public String toString() {
    return "FromMakeProblemToTopicEvent{" +
          "position=" + position +
          ", isNeedNote=" + isNeedNote +
          '}';
  }
}
