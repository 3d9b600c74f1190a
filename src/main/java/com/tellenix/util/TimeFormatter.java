package com.tellenix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times and durations for display.
 */
public class TimeFormatter {

    /**
     * A duration in seconds as "mm:ss", or "H:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        long total = Math.max(0, seconds);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A duration in milliseconds in words: "5分30秒", "1小时2分0秒", "45秒".
     */
    public static String formatTime(long millis) {
        long total = Math.max(0, millis) / 1000;
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append("分");
        }
        return builder.append(secs).append("秒").toString();
    }

    /**
     * A point in time (milliseconds since 1970) as "yyyy-MM-dd HH:mm".
     */
    public static String format(long timeMillis) {
        return format(timeMillis, "yyyy-MM-dd HH:mm");
    }

    /**
     * A point in time (milliseconds since 1970) in the given layout, e.g. "yyyy-MM-dd".
     */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
