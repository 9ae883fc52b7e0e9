/*
 * Collects the client's app version, book version, book id and OS type as strings for a version
 * check, with field names that spell the JSON keys in the class comment.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * {
 * "app_version": "string",
 * "book_version": "string",
 * "book_id": "string",
 * "os_type": "string"
 * }
 */

public class UtilVersionCheck {
  private String app_version;
  private String book_version;
  private String book_id;
  private String os_type;

  public UtilVersionCheck() {
  }

  /**
   * Four string parameters in the order app_version, book_version, book_id, os_type; swapping any
   * two compiles and shows only in the stored values.
   */
  public UtilVersionCheck(String app_version, String book_version, String book_id, String os_type) {
    this.app_version = app_version;
    this.book_version = book_version;
    this.book_id = book_id;
    this.os_type = os_type;
  }

  public String getApp_version() {
    return app_version;
  }

  public void setApp_version(String app_version) {
    this.app_version = app_version;
  }

  public String getBook_version() {
    return book_version;
  }

  public void setBook_version(String book_version) {
    this.book_version = book_version;
  }

  public String getBook_id() {
    return book_id;
  }

  public void setBook_id(String book_id) {
    this.book_id = book_id;
  }

  public String getOs_type() {
    return os_type;
  }

  public void setOs_type(String os_type) {
    this.os_type = os_type;
  }

  /**
   * Quotes every value, so a null field appears as 'null' in quotes instead of being left out.
   */
  @Override
  public String toString() {
    return "UtilVersionCheck{" +
          "app_version='" + app_version + '\'' +
          ", book_version='" + book_version + '\'' +
          ", book_id='" + book_id + '\'' +
          ", os_type='" + os_type + '\'' +
          '}';
  }
}
