/*
 * Copies this process's logcat lines into daily files: one lazily built instance fixes the log
 * directory, and start() launches a daemon thread running LogDumper. LogDumper streams "logcat -v
 * time", keeps the lines containing the pid text and appends them to logcat-<day>.log, opening a
 * new file when the day changes. The thread ends when logcat's output ends or an IOException
 * occurs, and a later start() can then launch a new one.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the log of this process to a file, one file per day, in the app's "log" directory.
 */
public class LogcatHelper {

    private static final String TAG = "LogcatHelper";
    private static volatile LogcatHelper sInstance;

    private final File mLogDir;
    private Thread mDumpThread;

    private LogcatHelper(Context context) {
        File logDir = context.getExternalFilesDir("log");
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        mLogDir = logDir != null ? logDir : new File(context.getFilesDir(), "log");
    }

    /**
     * Double-checked locking on the volatile field builds one instance from the application
     * context, so the first caller decides the directory.
     */
    public static LogcatHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LogcatHelper.class) {
                if (sInstance == null) {
                    sInstance = new LogcatHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts saving; does nothing while already saving.
     */
    public synchronized void start() {
        // start() is synchronized, so two callers cannot both launch a thread; a dead thread is
        // replaced by a new one.
        if (mDumpThread != null && mDumpThread.isAlive()) {
            return;
        }
        // The pid is matched as a substring of each logcat line.
        mDumpThread = new Thread(new LogDumper(mLogDir, String.valueOf(Process.myPid())), TAG);
        // A daemon thread does not keep the runtime from exiting.
        mDumpThread.setDaemon(true);
        mDumpThread.start();
    }

    /**
     * Reads logcat and keeps the lines of this process.
     */
    private static final class LogDumper implements Runnable {
        private final File logDir;
        private final String pid;

        LogDumper(File logDir, String pid) {
            this.logDir = logDir;
            this.pid = pid;
        }

        @Override
        public void run() {
            // Without a directory nothing is saved and the thread ends at once.
            if (!logDir.exists() && !logDir.mkdirs()) {
                Log.w(TAG, "cannot create " + logDir);
                return;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // date is the day of the file currently open; each kept line's day is compared with
            // it.
            String date = format.format(new Date());
            File logFile = new File(logDir, "logcat-" + date + ".log");
            java.lang.Process logcat = null;
            BufferedReader reader = null;
            FileWriter writer = null;
            try {
                // -v time prefixes each line with its date and time; without -d, logcat keeps
                // streaming until it is destroyed.
                logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                writer = new FileWriter(logFile, true);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(pid)) {
                        // The day is checked per kept line, so the first matching line after the
                        // local day changes goes into the next day's file.
                        String today = format.format(new Date());
                        if (!today.equals(date)) {
                            close(writer);
                            // Nulled before reopening, so if the new FileWriter throws, finally
                            // does not touch the writer already closed.
                            writer = null;
                            date = today;
                            writer = new FileWriter(new File(logDir, "logcat-" + date + ".log"), true);
                        }
                        writer.write(line);
                        writer.write('\n');
                        // Flushed per line so the file holds every kept line even if the process
                        // dies.
                        writer.flush();
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "logcat not saved", e);
            } finally {
                // logcat would keep running after the loop stops on an error, so its process is
                // destroyed here.
                if (logcat != null) {
                    logcat.destroy();
                }
                close(reader);
                close(writer);
            }
        }

        /**
         * Null is skipped and close errors are ignored, so cleanup of one stream never stops
         * cleanup of the next.
         */
        private static void close(java.io.Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
