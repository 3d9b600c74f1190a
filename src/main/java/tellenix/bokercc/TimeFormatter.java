/*
 * Converts milliseconds to whole seconds, dropping the remainder (65999 ms counts as 65 s), and
 * formats them with the shared formatter.
 */
package tellenix.bokercc;

/**
 * 回放进度的时间格式
 */
public class TimeFormatter {

    /**
     * 毫秒转为"时:分:秒"，不到一小时为"分:秒"。例如 65000 为 "01:05"，3725000 为 "1:02:05"。负数按0处理
     */
    public static String formatDuration(long millis) {
        return com.tellenix.util.TimeFormatter.formatDuration(millis / 1000);
    }
}
