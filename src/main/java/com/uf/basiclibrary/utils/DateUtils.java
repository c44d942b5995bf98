package com.uf.basiclibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show them and as the server takes them (timestamps in seconds).
 */
public class DateUtils {

    /**
     * Order matters because parse() takes the first pattern that reads. "yyyy-MM-dd" also reads
     * the date part of "yyyy-MM-dd HH:mm:ss" and drops the time, so the longer pattern must come
     * first.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy年MM月dd日"};

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
    }

    public static String getTodayStart() {
        return format(dayStart(Calendar.getInstance()));
    }

    public static String getTodayEnd() {
        return format(dayEnd(Calendar.getInstance()));
    }

    public static String getWeekStart() {
        Calendar c = Calendar.getInstance();
        // With Monday first, Sunday ends the week. Setting Monday on a Sunday therefore goes six
        // days back, not one day ahead.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return format(dayStart(c));
    }

    public static String getWeekEnd() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // Sunday is the last day of a Monday-first week, so on a Monday this moves six days ahead.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return format(dayEnd(c));
    }

    public static String getMonthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(dayStart(c));
    }

    public static String getMonthEnd() {
        Calendar c = Calendar.getInstance();
        // The actual maximum is 28 to 31 depending on month and year; February of a leap year
        // gives 29.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(dayEnd(c));
    }

    /**
     * The date, read with the pattern, as a timestamp in seconds; 0 when it can't be read.
     */
    public static long toTimestamp(String date, String pattern) {
        try {
            // Milliseconds are divided down to the seconds the server takes. Text after a readable
            // date is ignored.
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long addDays(long timestamp, int days) {
        // 24L keeps the product in long arithmetic. Each day counts as exactly 86400 seconds, so 7
        // days adds 604800.
        return timestamp + days * 24L * 3600;
    }

    /**
     * The last second of the day the timestamp falls on.
     */
    public static long getDayEnd(long timestamp) {
        Calendar c = Calendar.getInstance();
        // Seconds become milliseconds for the calendar.
        c.setTimeInMillis(timestamp * 1000);
        // dayEnd() gives 23:59:59.000, so dividing by 1000 is exact.
        return dayEnd(c).getTimeInMillis() / 1000;
    }

    /**
     * A date (a timestamp or a date in one of the known patterns) written in the pattern.
     */
    public static String convertDate(String date, String pattern) {
        Date d = parse(date);
        // A null or unreadable date yields "" rather than an exception.
        return d == null ? "" : new SimpleDateFormat(pattern).format(d);
    }

    /**
     * A date (a timestamp or a date in one of the known patterns) as "yyyy-MM-dd".
     */
    public static String formatTimestamp(String date) {
        return convertDate(date, "yyyy-MM-dd");
    }

    /**
     * The month and day of a "yyyy年MM月dd日" date.
     */
    public static String extractMonth(String cnDate) {
        // "yyyy年MM月dd日" gives "MM月dd日". Without 年, indexOf gives -1, so the whole string comes
        // back.
        return cnDate.substring(cnDate.indexOf('年') + 1);
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        // A string made only of digits is always read as seconds, even one shaped like yyyyMMdd.
        if (date.matches("\\d+")) {
            return new Date(Long.parseLong(date) * 1000);
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(date);
            } catch (ParseException e) {
                // next pattern
            }
        }
        // Reached when no pattern reads the string.
        return null;
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /**
     * Changes the calendar passed in and returns that same object.
     */
    private static Calendar dayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar dayEnd(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // The millisecond is zeroed so that conversions to seconds are exact.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
