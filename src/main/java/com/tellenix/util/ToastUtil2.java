package com.tellenix.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.ToastUtil;

/**
 * Toasts without a Context argument: the application context comes from {@link AppComponent}.
 * They are shown by contract.util.ToastUtil, whose one Toast is reused, so a new message replaces
 * the one on screen. Calls from any thread are posted to the main thread.
 * <p>
 * A boolean duration means "short" when true (as in contract.util.ToastUtil); an int duration is
 * {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}.
 */
public class ToastUtil2 {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, boolean shortTime) {
        showWithDuration(msg, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public static void show(String msg, int duration) {
        showWithDuration(msg, duration);
    }

    public static void showMessage(String msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg, boolean shortTime) {
        show(msg, shortTime);
    }

    public static void showMessage(String msg, int duration) {
        showWithDuration(msg, duration);
    }

    public static void showError(String msg, int duration) {
        showWithDuration(msg, duration);
    }

    public static void showToast(String msg, boolean shortTime) {
        show(msg, shortTime);
    }

    public static void showToast(String msg, int duration) {
        showWithDuration(msg, duration);
    }

    public static void showToastForDuration(String msg, int duration) {
        showWithDuration(msg, duration);
    }

    public static void showWithDuration(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg, duration);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNow(msg, duration);
                }
            });
        }
    }

    private static void showNow(String msg, int duration) {
        ToastUtil.show(AppComponent.getInstance().getContext(), msg == null ? "" : msg,
                duration != Toast.LENGTH_LONG);
    }
}
