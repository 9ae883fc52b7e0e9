/*
 * Holds the username, new password and captcha code for a forgot-password request. Its field names
 * spell the JSON keys listed in the class comment, and callers fill it through the three-argument
 * constructor or the setters.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * {
 * "username": "string",
 * "password": "string",
 * "captcha_code": "string"
 * }
 */

public class AuthPasswordForget {
  private String username;
  private String password;
  private String captcha_code;

  public AuthPasswordForget() {
  }

  /**
   * All three arguments are strings in the order username, password, captcha code, so swapped
   * values still compile.
   */
  public AuthPasswordForget(String username, String password, String captcha_code) {
    this.username = username;
    this.password = password;
    this.captcha_code = captcha_code;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getCaptcha_code() {
    return captcha_code;
  }

  public void setCaptcha_code(String captcha_code) {
    this.captcha_code = captcha_code;
  }

  @Override
  public String toString() {
    return "AuthPasswordForget{" +
          "username='" + username + '\'' +
          ", password='" + password + '\'' +
          ", captcha_code='" + captcha_code + '\'' +
          '}';
  }
}
