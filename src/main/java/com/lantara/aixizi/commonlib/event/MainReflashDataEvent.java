/*
 * Event with one flag telling whether data should be refreshed, required by its only constructor.
 */
package com.lantara.aixizi.commonlib.event;

public class MainReflashDataEvent {
  private boolean isReflashData;

  public MainReflashDataEvent(boolean isReflashData) {
    this.isReflashData = isReflashData;
  }

  public boolean isReflashData() {
    return isReflashData;
  }

  public void setReflashData(boolean reflashData) {
    isReflashData = reflashData;
  }
}
