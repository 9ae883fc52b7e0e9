package com.lantara.aixizi.commonlib.bean;

/**
 * Data
 * {
 * "app": {
 * "update": "boolean 是否需要更新",
 * "version": "string 推荐使用的版本号",
 * "info": {
 * "force": "boolean 是否强制更新",
 * "memo": "string app更新内容描述"
 * }
 * },
 * "book": {
 * "update": "boolean 是否需要更新",
 * "version": "string 推荐使用的版本号",
 * "id": "string 当前最新的丛书id",
 * "memo": "string 更新内容描述"
 * }
 * }
 */

public class UtilVersionCheckData {
  /**
   * Either part may be null when built with the no-argument constructor, so callers should check
   * before reading.
   */
  private UtilVersionCheckAppData  app;
  private UtilVersionCheckBookData book;

  public UtilVersionCheckData() {
  }

  /**
   * Both parts are stored as given, with no copy and no null check.
   */
  public UtilVersionCheckData(UtilVersionCheckAppData app, UtilVersionCheckBookData book) {
    this.app = app;
    this.book = book;
  }

  public UtilVersionCheckAppData getApp() {
    return app;
  }

  public void setApp(UtilVersionCheckAppData app) {
    this.app = app;
  }

  public UtilVersionCheckBookData getBook() {
    return book;
  }

  public void setBook(UtilVersionCheckBookData book) {
    this.book = book;
  }

  @Override
  public String toString() {
    return "UtilVersionCheckData{" +
          "app=" + app +
          ", book=" + book +
          '}';
  }
}
