package com.tellenix.ixbebex.push;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** The push service's part in the push tests, and what the Mine tab shows of the unread messages. */
final class Pushes {

    private Pushes() {
    }

    /** Hands a message (the push service's JSON, single quotes allowed) to the app as the push SDK does. */
    static void arrive(Context context, String json) throws Exception {
        PushAgent.getInstance(context).getMessageHandler().handleMessage(context, new UMessage(new JSONObject(json)));
    }

    /** A tap on the notification of a message. */
    static void tap(Context context, String json) throws Exception {
        PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, new UMessage(new JSONObject(json)));
    }

    /** Runs a database query where Room allows it. */
    static <T> T offMainThread(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }

    /** The badge of the Mine tab: its number, "" for none. */
    static String badge(Activity main, Device device) {
        List<String> texts = new ArrayList<>(Screens.texts(main.findViewById(device.id("tab_layout"))));
        texts.removeAll(Arrays.asList("题库", "课程", "直播", "资讯", "我的"));
        return String.join(",", texts);
    }

    /** The drawable of the Mine tab's message centre icon. */
    static int messageIcon(Activity main, Device device) {
        Toolbar toolbar = main.findViewById(device.id("toolbar_mime"));
        return Shadows.shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId();
    }

    /** Taps the message centre icon of the Mine tab. */
    static void openMessageCentre(Activity main, Device device) {
        ViewGroup toolbar = main.findViewById(device.id("toolbar_mime"));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no message centre icon");
    }
}
