/*
 * Carries a new password and a captcha code for a password reset request, with field names that
 * spell the JSON keys in the class comment.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * {
 * "password": "string",
 * "captcha_code": "string"
 * }
 */

public class AuthPasswordReset {
  private String password;
  private String captcha_code;

  public AuthPasswordReset() {
  }

  /**
   * Both arguments are strings, so passing the captcha code before the password compiles but swaps
   * the fields.
   */
  public AuthPasswordReset(String password, String captcha_code) {
    this.password = password;
    this.captcha_code = captcha_code;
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
    return "AuthPasswordReset{" +
          "password='" + password + '\'' +
          ", captcha_code='" + captcha_code + '\'' +
          '}';
  }
}
