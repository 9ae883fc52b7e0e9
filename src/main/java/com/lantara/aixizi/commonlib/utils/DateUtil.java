/*
 * Each public method formats a server timestamp, given in seconds, with its own pattern through
 * format.
 */
package com.lantara.aixizi.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（服务端给的秒数）格式化
 */
public class DateUtil {

    /**
     * 日期加时间，如 2019-03-05 14:20
     */
    public static String getFormatTimeStampToDateTime(long timestamp) {
        return format(timestamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * 年月日加时分，如 2019.03.05 14:20
     */
    public static String getTimeStampToString3(long timestamp) {
        return format(timestamp, "yyyy.MM.dd HH:mm");
    }

    /**
     * 月日，如 03.05（曲线图的横轴）
     */
    public static String getTimeStampToString4(long timestamp) {
        return format(timestamp, "MM.dd");
    }

    private static String format(long timestamp, String pattern) {
        // Seconds are multiplied as a long, e.g. 1551766800 becomes 1551766800000 ms, and the time
        // zone is the device default; each call makes its own SimpleDateFormat because that class
        // is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp * 1000L));
    }
}
