/*
 * Computes local day boundaries in milliseconds from TimeUtils.dayStart and formats times,
 * including a chat-list style that names today and yesterday.
 */
package com.qiakr.lib.manager.common.utils;

import java.util.Calendar;

/**
 * Day bounds for the order filters. The formats are TimeUtils' own.
 */
public class DateUtils {

    public static long getTodayStart() {
        return TimeUtils.dayStart(0).getTimeInMillis();
    }

    public static long getYesterdayStart() {
        return TimeUtils.dayStart(-1).getTimeInMillis();
    }

    /** the start of the day 7 days ago: with getTodayStart it bounds the last 7 whole days */
    public static long getWeekAgoStart() {
        return TimeUtils.dayStart(-7).getTimeInMillis();
    }

    /** the start of the same day a month ago */
    public static long getMonthAgoStart() {
        Calendar calendar = TimeUtils.dayStart(0);
        // Calendar clamps the day: from the 31st, going back into a 30-day month yields the start
        // of its 30th.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static String formatTime(long time) {
        return TimeUtils.formatTime(time);
    }

    public static String formatDateTime(long time) {
        return TimeUtils.formatDateTime(time);
    }

    /**
     * style "2" is the chat list's: today as HH:mm, yesterday as 昨天 HH:mm; older times, and any
     * other style, as TimeUtils.formatTime(time, pattern).
     */
    public static String formatTime(long time, String style, int pattern) {
        if ("2".equals(style)) {
            // Example with style "2": 09:05 today gives "09:05", 09:05 yesterday gives "昨天 09:05",
            // and two days ago falls through to the pattern format. Future times also count as
            // today.
            if (time >= getTodayStart()) {
                return TimeUtils.format(time, "HH:mm");
            }
            if (time >= getYesterdayStart()) {
                return "昨天 " + TimeUtils.format(time, "HH:mm");
            }
        }
        return TimeUtils.formatTime(time, pattern);
    }
}
