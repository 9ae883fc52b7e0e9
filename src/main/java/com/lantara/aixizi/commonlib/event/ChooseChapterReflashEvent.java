/*
 * Event holding a single refresh flag, set at construction because there is no no-argument
 * constructor.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus 返回选择章节刷新数据
 */

public class ChooseChapterReflashEvent {
  private boolean isReflash;

  public ChooseChapterReflashEvent(boolean isReflash) {
    this.isReflash = isReflash;
  }

  public boolean isReflash() {
    return isReflash;
  }

  public void setReflash(boolean reflash) {
    isReflash = reflash;
  }
}
