/*
 * Carries one action string from outside the app to the app's main activity, where a LaunchHandler
 * acts on it. init stores the main activity class and the handler, then follows that activity
 * through lifecycle callbacks: a weak reference is set when it is created and emptied when it is
 * destroyed. openExternal records the action as pending, offers it at once if the main activity is
 * alive, and then brings the app forward with its launcher intent. Each time the main activity
 * resumes, a still-pending action is offered again, and it stays pending until the handler returns
 * true. All of this state is static and shared.
 */
package com.tellenix.app_foundation.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 由app外部通知app打开，交给主页activity决定开启的内容
 * 通信的内容只有一个字符串，用于说明打开的行为
 */
public class ExternalLaunchManager {
    private static final String SERVICE_LABEL = "外部打开app的服务";
    /**
     * Matched by exact class equality in the callbacks, so a subclass of this activity is not
     * tracked.
     */
    private static Class<? extends Activity> mainActivityClass;

    /**
     * Weak, so the manager never keeps a destroyed activity alive; null until the first matching
     * onActivityCreated.
     */
    private static WeakReference<Activity> mainActivityRef;

    //记录尚未处理的行为描述字符串，在主页activity恢复时执行
    private static String pendingUrl;

    private static LaunchHandler launchHandler;

    private ExternalLaunchManager() {
    }

    /**
     * @param application  用于注册activity监听
     * @param mainActivityClass 主页的activity 类型
     * @param handler 外部行为的处理handler
     */
    public static void init(Application application, Class<? extends Activity> mainActivityClass, LaunchHandler handler) {
        ExternalLaunchManager.mainActivityClass = mainActivityClass;
        launchHandler = handler;
        // Throws if either argument was null, before any callback is registered, so a failed init
        // leaves no listener behind.
        ensureRegistered();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getClass() == ExternalLaunchManager.mainActivityClass) {
                    mainActivityRef = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass() == ExternalLaunchManager.mainActivityClass) {
                    if (!TextUtils.isEmpty(pendingUrl)) {
                        // Uses the handler passed to init; a false return keeps the action pending
                        // for the next resume.
                        if (handler.handleLaunch(activity, pendingUrl)) {
                            pendingUrl = null;
                        }
                    }
                }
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
                if (activity.getClass() == ExternalLaunchManager.mainActivityClass) {
                    // A reference to null rather than null itself, so openExternal passes its null
                    // check and then finds get() returning null.
                    mainActivityRef = new WeakReference<>(null);
                }
            }
        });
    }

    private static void ensureRegistered() {
        if (mainActivityClass == null || launchHandler == null) {
            throw new RuntimeException("请先注册MainActivityClass");
        }
    }

    /**
     * 此方法只能运行在主线程
     * @param context 上下文
     * @param triggerAction 外部行为描述字符串
     */
    @MainThread
    public static void openExternal(Context context, @Nullable String triggerAction) {
        // Only one slot: a newer call replaces any unhandled action, and a null action clears it.
        pendingUrl = triggerAction;
        ensureMainThread();
        // Handles the action at once only while the main activity still exists; otherwise the
        // resume callback delivers it after the launch below.
        if (mainActivityRef != null && mainActivityRef.get() != null && triggerAction != null) {
            if (launchHandler.handleLaunch(mainActivityRef.get(), triggerAction)) {
                ExternalLaunchManager.pendingUrl = null;
            }
        }
        //打开app
        Intent launchIntent = context.getPackageManager().
                getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(launchIntent);
    }

    private static void ensureMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("must exec on main thread");
        }
    }


    public interface LaunchHandler {
        /**
         *
         * @param topActivity  主页activity
         * @param triggerAction 外部行为描述字符串
         * @return 是否已处理
         */
        boolean handleLaunch(Activity topActivity, String triggerAction);
    }
}
