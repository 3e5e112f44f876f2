/*
 * Formats millisecond times with fixed patterns in the default locale, and computes the first and
 * last millisecond of weeks and months relative to today. The period methods all start from
 * dayStart, which truncates the current Calendar to midnight. Each end time is the next period's
 * start minus one millisecond.
 */
package com.qiakr.lib.manager.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats and period bounds, in milliseconds and the device's time zone. Weeks run from
 * Monday to Sunday.
 */
public class TimeUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;
    // formatTime(long, int) styles: 0 date with minutes, 1 date only, 2 date with seconds
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"};

    /**
     * Builds a new SimpleDateFormat on every call, since one shared instance is not safe to use
     * across threads.
     */
    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatTime(long time) {
        return formatTime(time, 0);
    }

    public static String formatTime(long time, int style) {
        // An out-of-range style such as 5 or -1 falls back to pattern 0.
        return format(time, PATTERNS[style >= 0 && style < PATTERNS.length ? style : 0]);
    }

    public static String formatDate(long time) {
        return formatTime(time, 1);
    }

    public static String formatDateTime(long time) {
        return formatTime(time, 2);
    }

    /** e.g. 2024年3月 */
    public static String formatMonth(long time) {
        return format(time, "yyyy年M月");
    }

    /** whole days gone by since time */
    public static int daysSince(long time) {
        // Integer division truncates: a time 36 hours ago gives 1, and a time in the future gives
        // 0 or a negative count.
        return (int) ((System.currentTimeMillis() - time) / DAY);
    }

    /** now, with Monday as the first day of the week */
    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }

    /** today 00:00 moved by days */
    static Calendar dayStart(int days) {
        Calendar calendar = getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The clock fields are cleared before days are added, so dayStart(-1) is yesterday at
        // 00:00, with Calendar carrying over month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** Monday 00:00 of the week offset weeks after the current one */
    public static long getWeekStartTime(int offset) {
        Calendar calendar = dayStart(0);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Monday gives (2+5)%7 = 0, and Sunday gives
        // (1+5)%7 = 6, which steps back to the Monday before.
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, offset * 7 - sinceMonday);
        return calendar.getTimeInMillis();
    }

    /** the last millisecond of that week's Sunday */
    public static long getWeekEndTime(int offset) {
        return getWeekStartTime(offset + 1) - 1;
    }

    /** the 1st 00:00 of the month offset months after the current one */
    public static long getMonthStartTime(int offset) {
        Calendar calendar = dayStart(0);
        // Moving to the 1st before adding months keeps Calendar from clamping the day: on 31
        // January, adding one month gives 1 February rather than the last day of February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar.getTimeInMillis();
    }

    public static long getMonthEndTime(int offset) {
        return getMonthStartTime(offset + 1) - 1;
    }
}
