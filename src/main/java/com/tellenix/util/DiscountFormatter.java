package com.tellenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small formatters of the shop and contest pages: discounts, counts, durations and day checks.
 */
public class DiscountFormatter {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * A discount in tenths, as the number put before "折": 8 for 80%.
     */
    public static String formatDiscount(int tenths) {
        return String.valueOf(tenths);
    }

    /**
     * A count as text.
     */
    public static String format(int count) {
        return String.valueOf(count);
    }

    /**
     * A duration in milliseconds, as {@link TimeFormatter#formatTime(long)}.
     */
    public static String format(long durationMillis) {
        return TimeFormatter.formatTime(durationMillis);
    }

    public static String formatDuration(long durationMillis) {
        return TimeFormatter.formatTime(durationMillis);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * True when at least this many days have passed since the date ("yyyy-MM-dd"); also true for a
     * date that can't be read.
     */
    public static boolean isDaysPassed(String date, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault());
            Date then = format.parse(date);
            Date today = format.parse(format.format(new Date()));
            long passedDays = Math.round((today.getTime() - then.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
            return passedDays >= days;
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }
}
