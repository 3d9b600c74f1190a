package tellenix.bokercc;

import java.util.Locale;

/**
 * 回放进度的时间格式
 */
public class TimeFormatter {

    /**
     * 毫秒转为"时:分:秒"，不到一小时为"分:秒"。例如 65000 为 "01:05"，3725000 为 "1:02:05"。负数按0处理
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
