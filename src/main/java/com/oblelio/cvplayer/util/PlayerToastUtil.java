/*
 * Shows toasts through one shared Toast, so a new message replaces the text of the one on screen
 * instead of queueing another. The first call creates it with the application context, and later
 * calls only change its text. The overloads all end in the three-argument method, with short
 * duration as the default.
 */
package com.oblelio.cvplayer.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class PlayerToastUtil {
    private static Toast toast;

    public static void showToast(Context mContext, CharSequence message) {
        showToast(mContext, message, true);
    }

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getResources().getString(resId));
    }

    public static void showToast(Context mContext, CharSequence message, boolean shortTime) {


        if (toast == null) {
            // The application context keeps the static Toast from holding the caller's context.
            // The duration is fixed here, so shortTime is ignored on every later call.
            toast = Toast.makeText(mContext.getApplicationContext(), message, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
