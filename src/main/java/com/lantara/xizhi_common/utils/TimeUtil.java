/*
 * Static helpers that turn second counts and Unix timestamps in seconds into display strings. They
 * produce clock-style minutes and seconds, text with Chinese unit labels, one-decimal hours or
 * minutes, rounded-up whole hours or minutes, and several date patterns. The
 * SimpleDateFormat-based methods build a fresh formatter on every call and multiply the seconds by
 * 1000 before making a Date, so output follows the device's default time zone.
 */
package com.lantara.xizhi_common.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.SimpleFormatter;

public class TimeUtil {

    /**
     * Splits seconds into minutes and remaining seconds and pads minutes below 10, so 125 gives
     * "02:05" and 754 gives "12:34". Minutes never roll into hours, so 3600 gives "60:00".
     */
    public static String durationToClockLikeTime(int duration) {
        int fenduan = duration / 60;
        int miaoduan = duration % 60;
        String miaoduanStr = "";
        if (fenduan < 10) {
            miaoduanStr = String.format(Locale.getDefault(), "%02d:%02d", fenduan, miaoduan);
        }
        else {
            miaoduanStr = String.format(Locale.getDefault(), "%d:%02d", fenduan, miaoduan);
        }
        return miaoduanStr;
    }

    /**
     * Whole minutes and leftover seconds with Chinese unit characters and no padding; 125 seconds
     * gives 2 and 5 around the units.
     */
    public static String secondsToFEN_MIAO(int duration) {
        int fenduan = duration / 60;
        int miaoduan = duration % 60;
        String miaoduanStr = String.format(Locale.getDefault(), "%d分%d秒", fenduan, miaoduan);
        return miaoduanStr;
    }

    /**
     * Truncates to whole minutes, so 119 seconds reports 1.
     */
    public static String secondsToFen(int duration) {
        int fenduan = duration / 60;
        String miaoduanStr = String.format(Locale.getDefault(), "%d分", fenduan);
        return miaoduanStr;
    }

    /**
     * Reports only the largest non-zero unit: whole days if at least one, else whole hours, else
     * total minutes. For example, 90000 gives 1 day, 7200 gives 2 hours and 3599 gives 59 minutes.
     * A null argument throws when it is unboxed.
     */
    public static String secondsToRestTime(Integer inputtime) {
        long days = inputtime / (60 * 60 * 24);
        long hours = (inputtime / (60 * 60) - days * 24);
        long minutes = (inputtime / 60);
        if (days > 0) {
            return String.format(Locale.getDefault(), "%d天", days);
        }
        else if (hours > 0) {
            return String.format(Locale.getDefault(), "%d小时", hours);
        }
        else {
            return String.format(Locale.getDefault(), "%d分钟", minutes);
        }
    }

    public static String formatSecondToHours(int second) {
        // One decimal place with the English locale so the separator is a dot; 5400 gives "1.5".
        double dHour = 1.0 * second/(60 * 60);
        return String.format(Locale.ENGLISH, "%.1f", dHour);
    }

    public static String formatSecondToMinute(int second) {
        double dMinute = 1.0 * second/(60);
        return String.format(Locale.ENGLISH, "%.1f", dMinute);
    }

    /**
     * Rounds any fractional hour up, so 3600 gives "1", 3601 gives "2" and 0 gives "0".
     */
    public static String formatSecondToHoursInt(int second) {
        double dHour = 1.0 * second/(60 * 60);
        int iHour = (int)dHour;
        return dHour - iHour == 0 ? iHour + "" : (iHour + 1) + "";
    }

    /**
     * Same ceiling for minutes, computed through a float first; 61 gives "2" and 120 gives "2".
     */
    public static String formatSecondToMinuteInt(int second) {
        float dMinute1 = 1.0f * second/60;
        double dMinute = dMinute1;
        int iMinute = (int)dMinute;
        return dMinute - iMinute == 0 ? iMinute + "" : (iMinute + 1) + "";
    }

    /**
     * Converts Unix seconds to local "yyyy-MM-dd HH:mm" text; a null argument throws when it is
     * unboxed.
     */
    public static String secondTimestampToDate(Long second) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(second * 1000L));
    }

    public static String secondTimestampToDate2(Long second) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        return format.format(new Date(second * 1000L));
    }

    public static String secondTimestampToDateYMD(Long second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(new Date(second * 1000L));
    }


    /**
     * Drops the leading four-digit year and its dash when they equal year, leaving "MM-dd HH:mm";
     * otherwise the full text is returned. year must be non-null.
     */
    public static String calculateDate(String year, long timestamp) {
        String date = secondTimestampToDate(timestamp);
        if (year.equals(date.substring(0, 4))) {
            date = date.substring(5);
        }
        return date;
    }

    public static String formatToYMD(Long second) {
        // No locale is given, so the device's default locale is used.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(new Date(second * 1000L));
    }

    public static String formatToYMDByDivider(Long second) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(second * 1000L));
    }

    public static String formatToYMDHM(long second) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(second * 1000L));
    }

    public static SimpleFormatter sSimpleFormatter = new SimpleFormatter();

    /**
     * format uses Android DateFormat pattern letters, and the CharSequence result is turned into a
     * String.
     */
    public static String formatTime(String format, Long second) {
        return DateFormat.format(format, second).toString();
    }
}
