/*
 * Static helpers that reshape strings for display. They parse a date string into a Calendar and
 * cut dash-separated dates or colon-separated times down to two fields. They also mask the text
 * before an email's domain, strip a set of characters from both ends of a string, map 0–25 to
 * capital letters, and join tags with " | ". The methods keep no state beyond the LETTERS table,
 * and several return null or an empty string on empty input instead of throwing.
 */
package com.lantara.xizhi_common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Parses date with pattern under the China locale and returns a Calendar set to that instant
     * in the default time zone; a ParseException is printed and yields null, so callers must
     * null-check the result.
     */
    public static Calendar StrToCalendar(String date, String pattern) {
        Calendar calendar = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Date tempDate = format.parse(date);
            // The Calendar is created only after a successful parse, so a parse failure leaves it
            // null.
            calendar = Calendar.getInstance();
            calendar.setTime(tempDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;

    }

    /**
     * Keeps the second and third dash-separated fields, e.g. "a-b-c-d" gives "b-c"; "a-b" gives
     * null because only two fields exist.
     */
    public static String formatDateStrBySplit(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        String[] strArray = dateStr.split("-");
        if(strArray.length >= 3){
            return strArray[1] + "-" + strArray[2];
        }
        return null;
    }

    /**
     * Keeps the first two colon-separated fields, so "12:34:56" becomes "12:34"; input with no
     * colon yields one field and returns null.
     */
    public static String formatTimeStrBySplit(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return null;
        }
        String[] strArray = timeStr.split(":");
        if(strArray.length >= 2){
            return strArray[0] + ":" + strArray[1];
        }
        return null;
    }

    public static String formatEmail(String e) {
        if (TextUtils.isEmpty(e)) {
            return "";
        }
        // Stays 0 when the string has no '@'; the break means only the first '@' counts.
        int iatPosition = 0;
        for (int i = 0; i < e.length(); i++) {
            if ('@' == e.charAt(i)) {
                iatPosition = i;
                iatPosition = iatPosition - 3;
                break;
            }
        }

        if (iatPosition > 0) {
            // Assumes the '@' is at index 4 or later; only the leading prefix is masked.
            return "***" + e.substring(iatPosition);
        }
        else {
            // Reached when '@' is missing or sits within the first three characters; the masked
            // prefix is then the first character only.
            return "***" + e.substring(1);
        }
    }

    /**
     * Removes any run of the characters in trimStr from both ends, case-insensitively, using a
     * character-class regex. The tail is handled by reversing the string so the same anchored
     * match strips it, then reversing back. Example: ("xxabcx", "x") reverses to "xcbaxx", strips
     * to "cbaxx", reverses to "xxabc", and the front pass gives "abc".
     */
    public static String sideTrim(String str, String trimStr){

        if( (str == null) || (str.length() == 0) ||  (trimStr == null) || (trimStr.length() == 0) )
            return str;
        // The pattern can match an empty prefix, so lookingAt always succeeds and end() is 0 when
        // there is nothing to strip.
        Pattern pattern = Pattern.compile("["+trimStr+"]*+", Pattern.CASE_INSENSITIVE);
        StringBuffer buffer = new StringBuffer(str).reverse();
        Matcher matcher = pattern.matcher(buffer);
        if(matcher.lookingAt())
        {
            int end = matcher.end();
            str = new StringBuffer(buffer.substring(end)).reverse().toString();
        }

        Matcher m2 = pattern.matcher(str);
        if(m2.lookingAt()) {
            str = str.substring(m2.end());
        }
        return str;
    }

    private static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H","I","J",
            "K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

    /**
     * Maps 0 to "A" through 25 to "Z"; any other value, negatives included, returns an empty
     * string.
     */
    public static String numToLetter(int num){
        if(num>=0&&num<26){
            return LETTERS[num];
        }

        return "";
    }

    /**
     * Joins entries with " | " between them and nothing after the last, so {"a","b"} gives "a |
     * b". A null or empty array returns null, and a null element is appended as the text "null".
     */
    public static String formatArrayToDivider(String[] tags) {
        if (tags != null && tags.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.length; i++) {
                String tagName = tags[i];
                if (i != tags.length - 1) {
                    sb.append(tagName);
                    sb.append(" | ");
                }
                else {
                    sb.append(tagName);
                }
            }
            return sb.toString();
        }
        else {
            return null;
        }
    }

    /**
     * Joins entries like formatArrayToDivider, but first maps each code to one of three fixed
     * Chinese labels. Codes 1 and 2 pick their own labels, and every other value, including 0 and
     * negatives, falls through to the third.
     */
    public static String formatInteractTagsToDivider(int[] tags) {
        if (tags != null && tags.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.length; i++) {
                String tagName;
                if (tags[i] == 1) {
                    tagName = "个人薄弱点";
                }
                else if (tags[i] == 2) {
                    tagName = "考点核心";
                }
                else {
                    tagName = "本章难点";
                }
                if (i != tags.length - 1) {
                    sb.append(tagName);
                    sb.append(" | ");
                }
                else {
                    sb.append(tagName);
                }
            }
            return sb.toString();
        }
        else {
            return null;
        }
    }
}
