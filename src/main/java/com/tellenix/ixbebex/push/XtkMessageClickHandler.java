/*
 * Routes each notification click to one PushClickListener. The four action callbacks all call
 * onClick, which converts the UMessage as an arriving message is converted, logs it and passes it
 * on. None of them calls super, so the push SDK's own launch, URL or activity handling does not
 * run.
 */
package com.tellenix.ixbebex.push;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Hands every notification click, whatever its after-open action, to the app's click listener.
 */
class XtkMessageClickHandler extends UmengNotificationClickHandler {
    private final UmengPushComponent.PushClickListener pushClickListener;

    /**
     * The listener must not be null, since onClick calls it without a check.
     */
    XtkMessageClickHandler(UmengPushComponent.PushClickListener pushClickListener) {
        this.pushClickListener = pushClickListener;
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        onClick(context, uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        onClick(context, uMessage);
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        onClick(context, uMessage);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        onClick(context, uMessage);
    }

    private void onClick(Context context, UMessage uMessage) {
        // This builds a fresh object with read false and the click time as createTime; it does not
        // load the stored row's values.
        Message message = XtkMessageArriveHandler.toMessage(uMessage);
        PushLog.log("message clicked:" + message);
        pushClickListener.onPushClick(context, message);
    }
}
