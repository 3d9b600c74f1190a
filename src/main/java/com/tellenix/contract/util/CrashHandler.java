/*
 * Takes over uncaught exceptions for the whole process: on a crash it builds a report of app
 * version, device info and stack trace, lets the callback edit it, writes it to a log file, may
 * schedule an app restart, then finishes tracked activities and exits. getInstance must first run
 * on the main thread with an Application-backed context, and start then installs the handler. A
 * lifecycle listener keeps weak references to created activities for the crash path, and a
 * background thread deletes old logs at construction.
 */
package com.tellenix.contract.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,
 */
public class CrashHandler {
    private static final String TAG = "crash_handler";
    // 额外的UncaughtException处理类
    private Thread.UncaughtExceptionHandler exceptionHandler;
    // 上下文
    private final Context context;
    /**
     * Supplies the log directory, read at cleanup and on every crash, and may edit each report
     * before it is saved.
     */
    private final ICrashCallback iConfig;
    private final DateFormat formatter = new SimpleDateFormat("", Locale.getDefault());

    // CrashHandler实例
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;
    /**
     * Registered with the Application in the constructor, so it only sees activities created after
     * the handler exists.
     */
    private final ActivityManager activityManager = new ActivityManager();

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler(Context context, ICrashCallback iConfig) {
        // The application context is stored so the singleton holds no Activity, and the cast to
        // Application below relies on it.
        this.context = context.getApplicationContext();
        this.iConfig = iConfig;
        // Validate.notNull throws NullPointerException for a null callback, before any listener is
        // registered.
        Validate.notNull(this.iConfig);

        // Construction off the main thread throws, so the first getInstance call must come from
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must be main thread");
        }

        ((Application) this.context).registerActivityLifecycleCallbacks(activityManager);

        clearUseLessLogFile();
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance(Context context, ICrashCallback iConfig) {
        // Double-checked locking: only the first call constructs, and the context and callback
        // passed to later calls are ignored.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context, iConfig);
                }
            }
        }

        return instance;
    }

    public void start() {

        // Replaces the current default handler; the earlier one runs only if it was also passed to
        // setExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {

                // The report is saved and any restart is scheduled before the extra handler runs,
                // so an extra handler that throws or exits cannot skip them; its exceptions are
                // printed and ignored.
                handleException(thread, ex);

                try {
                    if (exceptionHandler != null) {
                        exceptionHandler.uncaughtException(thread, ex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activityManager.finishAll();

                // Waits one second after finishing activities, then ends the process with status
                // 1; the restart alarm set earlier still fires after the process is gone.
                SystemClock.sleep(1000);
                System.exit(1);

            }
        });
    }

    /**
     * Read at crash time, so it may be set before or after start; returns this for chaining.
     */
    public CrashHandler setExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件.
     */
    private void handleException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        Log.e("crash",Log.getStackTraceString(ex));
        // The directory's modification time is read before this crash's file is written, so it
        // reflects the previous crash; restartApp compares against it.
        long lastCrashTime = iConfig.getCrashLogDir().lastModified();
        StringBuilder crashInfo = new StringBuilder(getCrashLog(ex));
        // 交给回调处理崩溃信息
        iConfig.handleCrashInfo(crashInfo);

        // The callback may have edited the builder, so its current content is what gets saved.
        saveCrashInfo2File(crashInfo.toString(), iConfig.getCrashLogDir());
        restartApp(lastCrashTime);
    }

    private void clearUseLessLogFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // listFiles returns null when the directory does not exist, which skips
                    // cleanup.
                    File[] crashLogFiles = iConfig.getCrashLogDir().listFiles();
                    // With one file or none nothing is deleted, so a lone log survives however old
                    // it is.
                    if (crashLogFiles != null && crashLogFiles.length > 1) {
                        for (File crashLogFile : crashLogFiles) {
                            // Deletes files last modified more than three days (259,200,000 ms)
                            // ago.
                            if (System.currentTimeMillis() - crashLogFile.lastModified() > TimeUnit.DAYS.toMillis(3)) {
                                crashLogFile.delete();
                                Log.i(TAG, "日志文件超过三天被删除:" + crashLogFile.getName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void restartApp(long lastCrashTime) {
        long nowTime = System.currentTimeMillis();
        // Restarts only if the last write to the log directory is over 20 seconds old: a crash 10
        // s after the previous one gives about 10000, not over 20000, so no restart is scheduled
        // and a crash loop cannot relaunch repeatedly. A directory that does not exist yet reports
        // 0, so the first crash restarts.
        if (nowTime - lastCrashTime > 20000) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());
            intent.setAction("android.intent.action.MAIN")
                    .addCategory("android.intent.category.LAUNCHER")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // The RTC alarm fires five seconds from now with the one-shot launch intent,
            // relaunching the app in a fresh task after this process has exited.
            mgr.set(AlarmManager.RTC,
                    System.currentTimeMillis() + 5000, restartIntent); // 5秒钟后重启应用
        }
    }

    private String getCrashLog(Throwable ex) {

        String pkName = getVersionInfo();
        String versionName = getMobileInfo();
        String errorInfo = getErrorInfo(ex);
        String osInfo = getHandSetInfo();


        // The report reads: package and version lines, then model, SDK and release ending in a
        // comma, a newline, one name=value line per Build field, a newline, and the stack trace.
        String crashInfo = "";
        crashInfo += pkName;
        crashInfo += osInfo;
        crashInfo += "\n";
        crashInfo += versionName;
        crashInfo += "\n";
        crashInfo += errorInfo;

        return crashInfo;
    }

    /**
     * 保存错误信息到文件中
     */
    private String saveCrashInfo2File(String crashInfo, File dir) {
        String fileName = null;
        FileOutputStream fos = null;
        try {

            long now = System.currentTimeMillis();
            // The millisecond timestamp keeps file names distinct across crashes.
            fileName = "crash_" + formatter.format(new Date()) + "_" + now + ".log";

            File crashFile = new File(dir, fileName);
            File parentFile = crashFile.getParentFile();
            // Creates the log directory on first use.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(crashFile);
            // Writes bytes in the platform default charset; on any failure the exception is
            // printed and null is returned instead of the file name.
            fos.write(crashInfo.getBytes());
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取错误信息
     */
    private String getErrorInfo(Throwable arg1) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace includes each cause and suppressed exception, so the report holds the
        // full chain.
        arg1.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        return error;
    }

    /**
     * 获取手机型号、cpu型号
     */
    private String getMobileInfo() {
        StringBuffer sb = new StringBuffer();
        try {
            // Reads every static field of Build by reflection, one name=value line each; an
            // exception on any field, such as a null value, ends the loop and keeps the lines
            // gathered so far.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                String value = field.get(null).toString();
                sb.append(name + "=" + value);
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取手机系统信息
     */
    private String getHandSetInfo() {
        // Model, SDK number and release are joined with no separator and end with a comma.
        String handSetInfo =
                "" + Build.MODEL
                        + "" + Build.VERSION.SDK_INT
                        + "" + Build.VERSION.RELEASE + ",";
        return handSetInfo;
    }

    /**
     * 获取app版本信息
     */
    private String getVersionInfo() {
        try {
            StringBuffer versionInfos = new StringBuffer();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is written as the text "null"; on any failure the method
                // returns an empty string.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                versionInfos.append("" + context.getPackageName()
                ).append("\n").append("\n").append("versionName: " + versionName)
                        .append("\n").append("versionCode: " + versionCode)
                        .append("\n");
            }
            return versionInfos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    private static class ActivityManager implements Application.ActivityLifecycleCallbacks {

        /**
         * Weak references let tracked activities be collected; entries are added on create and
         * never removed, so cleared references stay in the list and are skipped by finishAll.
         */
        private final List<WeakReference<Activity>> activityList = Collections.synchronizedList(new ArrayList<WeakReference<Activity>>());

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * finishAffinity on each live activity that is not already finishing also finishes the
         * activities below it in the same task.
         */
        public void finishAll(){
            for (WeakReference<Activity> activityRef : activityList) {
                if (activityRef.get()!=null&&!activityRef.get().isFinishing()){
                    ActivityCompat.finishAffinity(activityRef.get());
                }
            }
        }
    }


    /**
     * getCrashLogDir is read at construction for cleanup and twice per crash; handleCrashInfo runs
     * on the crashing thread and may edit the report before it is written.
     */
    public interface ICrashCallback {

        File getCrashLogDir();

        void handleCrashInfo(StringBuilder crashInfo);

    }

}
