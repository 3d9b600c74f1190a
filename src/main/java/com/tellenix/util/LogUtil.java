package com.tellenix.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide logger. The tag may be a String or a Class (its simple name is used); the message may be
 * any object, and a Throwable is logged with its stack trace.
 * <p>
 * Debug and info output is written only while debug is on ({@link #setDebug(boolean)}); errors are
 * always written, and also appended to the log file once {@link AppLogConfig} has set a log
 * directory.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";
    private static final String ERROR_LOG_FILE = "error.log";

    private static volatile boolean debug = false;
    private static volatile File logDir;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Errors are appended to {@code error.log} in this directory. Null turns file output off.
     */
    static void setLogDir(File dir) {
        logDir = dir;
    }

    public static void d(Object tag, Object msg) {
        debug(tag, msg);
    }

    public static void i(Object tag, Object msg) {
        info(tag, msg);
    }

    public static void e(Object tag, Object msg) {
        error(tag, msg);
    }

    public static void log(Object tag, Object msg) {
        debug(tag, msg);
    }

    public static void logMessage(Object tag, Object msg) {
        info(tag, msg);
    }

    public static void logDetail(Object tag, Object msg) {
        if (debug) {
            Log.v(tagOf(tag), messageOf(msg));
        }
    }

    public static void logObject(Object tag, Object object) {
        debug(tag, object);
    }

    public static void logError(Object tag, Object msg) {
        error(tag, msg);
    }

    public static void logException(Object tag, Object msg) {
        error(tag, msg);
    }

    public static void debug(Object tag, Object msg) {
        if (debug) {
            Log.d(tagOf(tag), messageOf(msg));
        }
    }

    public static void info(Object tag, Object msg) {
        if (debug) {
            Log.i(tagOf(tag), messageOf(msg));
        }
    }

    public static void error(Object tag, Object msg) {
        String tagText = tagOf(tag);
        String message = messageOf(msg);
        Log.e(tagText, message);
        writeToFile(tagText, message);
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        String text = tag.toString();
        return text.isEmpty() ? DEFAULT_TAG : text;
    }

    private static String messageOf(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static synchronized void writeToFile(String tag, String message) {
        File dir = logDir;
        if (dir == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, ERROR_LOG_FILE), true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            writer.println(time + " E/" + tag + ": " + message);
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "cannot write log file", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
