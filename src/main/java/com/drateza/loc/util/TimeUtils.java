/*
 * Builds date strings for today plus an offset, and a relative "time ago" text. Each call creates
 * its own SimpleDateFormat in Locale.CHINA, so no formatter is shared between threads.
 */
package com.drateza.loc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts.
 */
public class TimeUtils {

    /**
     * Millisecond units; the 1000L keeps the products in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The date of today plus dayOffset days, like "12月16日".
     */
    public static String getMonthAndDay(int dayOffset) {
        return format(dayFromToday(dayOffset), "M月d日");
    }

    /**
     * The date of today plus dayOffset days as "yyyy-MM-dd", the day format of the history
     * request.
     */
    public static String getMonthAndDayTimeFormat(int dayOffset) {
        return format(dayFromToday(dayOffset), "yyyy-MM-dd");
    }

    /**
     * A time relative to now: "刚刚", "N分钟前", "N小时前", "N天前" (up to a week), else
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time later than now shows as a full date instead of a negative count.
        if (diff < 0) {
            return convertTime(time, "yyyy-MM-dd HH:mm");
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division floors the count, so a difference of 119 seconds shows as 1 minute.
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return convertTime(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * The time in millis formatted with pattern.
     */
    public static String convertTime(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    private static Date dayFromToday(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends, so an offset of 1 on the 31st
        // gives the 1st of the next month; the time of day stays that of now.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTime();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
