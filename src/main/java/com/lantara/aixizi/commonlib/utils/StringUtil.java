/*
 * Stateless string helpers for date and time text, email masking, trimming characters at both ends
 * and turning indexes into letters. Each method stands alone, and empty or unmatched input gives
 * null, an empty string or the input back instead of an exception.
 */
package com.lantara.aixizi.commonlib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//字符串工具类
public class StringUtil {
  /**
   * Parses with the given pattern under Locale.CHINA; text that does not match the pattern gives
   * null, and the error is printed.
   */
  public static Calendar StrToCalendar(final String timestamp, String fomatStr) {
    Calendar ret = null;
    SimpleDateFormat sdf = new SimpleDateFormat(fomatStr, Locale.CHINA);
    try {
      Date date = sdf.parse(timestamp);
      ret = Calendar.getInstance();
      ret.setTime(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Keeps the second and third '-' separated fields, e.g. "a-b-c-d" gives "b-c"; fewer than three
   * fields gives null.
   */
  public static String formatDateStrBySplit(String dateStr) {
    if (TextUtils.isEmpty(dateStr)) {
      return null;
    }
    String[] dateArray = dateStr.split("-");
    if (dateArray.length >= 3) {
      return new StringBuilder().append(dateArray[1]).append("-").append(dateArray[2]).toString();
    }
    return null;
  }
 /**
  * Keeps the first two ':' separated fields, e.g. "10:30:45" gives "10:30"; text with no ':' gives
  * null.
  */
 public static String formatTimeStrBySplit(String dateStr) {
    if (TextUtils.isEmpty(dateStr)) {
      return null;
    }
    String[] dateArray = dateStr.split(":");
    if (dateArray.length >= 2) {
      return new StringBuilder().append(dateArray[0]).append(":").append(dateArray[1]).toString();
    }
    return null;
  }

  public static String formatEmail(String email) {
    if (TextUtils.isEmpty(email)) {
      return "";
    }
    int _StartIndex = 0;
    for (int i = 0; i < email.length(); i++) {
      char character = email.charAt(i);
      if ('@' == character) {
        _StartIndex = i - 3;
        break;
      }
    }
    String replaceStr = "";
    if (_StartIndex > 0) {
      replaceStr = email.substring(0, _StartIndex);
    } else {
      // With three or fewer characters before '@', or no '@', only the first character is
      // replaced.
      replaceStr = email.substring(0, Math.max(_StartIndex + 1, 1));
    }
    return email.replace(replaceStr, "***");
  }

  /**
   * 去除字符串两头的指定字符
   */
  public static String sideTrim(String source, String element) {

    if (source == null || source.length() == 0 || element == null || element.length() == 0)
      return source;

    // The element's characters go inside a character class, so each one is trimmed on its own and
    // case is ignored. The possessive *+ takes the longest run, e.g. sideTrim("xXabx", "x") gives
    // "ab".
    String regex = "[" + element + "]*+";
    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

    // 去除尾部指定字符（反转后从头匹配）
    StringBuffer temp = new StringBuffer(source);
    temp.reverse();
    Matcher first = pattern.matcher(temp);
    // lookingAt matches only at the start, and with *+ it succeeds even when it matches nothing,
    // in which case end() is 0 and the string is unchanged.
    if(first.lookingAt())
    {
      int e = first.end();
      source = new StringBuffer(temp.substring(e)).reverse().toString();
    }

    // 去除首部指定字符
    first = pattern.matcher(source);
    if (first.lookingAt()) {
      int e = first.end();
      source = source.substring(e);
    }
    return source;
  }

  public static String numToLetter(int num) {
    String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
        "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // Indexes 0 to 25 map to "A" to "Z"; negative or larger numbers give an empty string.
    return num >= 0 && num < letters.length ? letters[num] : "";
  }
}
