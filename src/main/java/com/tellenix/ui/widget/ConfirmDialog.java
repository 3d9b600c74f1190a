package com.tellenix.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Ready-made alert dialogs. An empty title, or an empty button text, leaves that part out; the
 * action runs when the positive button is tapped.
 */
public class ConfirmDialog {

    /**
     * A message with an OK button.
     */
    public static void show(Context context, String message) {
        show(context, -1, null, message, context.getString(android.R.string.ok), null, null);
    }

    public static void show(Context context, String title, String message, String positiveText,
                            String negativeText, @Nullable Runnable onPositive) {
        show(context, -1, title, message, positiveText, negativeText, onPositive);
    }

    /**
     * @param iconRes a drawable for the title, or -1 for none
     */
    public static void show(Context context, int iconRes, String title, String message,
                            String positiveText, String negativeText, @Nullable final Runnable onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (iconRes != -1 && iconRes != 0) {
            builder.setIcon(iconRes);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onPositive != null) {
                        onPositive.run();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }
}
