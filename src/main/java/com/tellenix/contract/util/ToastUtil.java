/*
 * Shows messages through one shared Toast, so each call replaces the text and duration of the
 * current toast instead of queueing a new one.
 */
package com.tellenix.contract.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import org.apache.commons.lang3.Validate;

public class ToastUtil {
	private static Toast toast;
	
	public static void show(Context context, String msg) {
		ToastUtil.show(context, msg, true);
	}
	
	@SuppressLint("ShowToast")
	public static void show(Context context, String msg, boolean mode) {
		Validate.notNull(context);
		Validate.notNull(msg);
		if (Looper.myLooper()!=Looper.getMainLooper()){
		    throw new RuntimeException(" must be ui thread");
        }
		if (toast == null) {
			// Built once from the application context, so the cached Toast keeps no Activity
			// alive.
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setDuration(mode ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.setText(msg);
		toast.show();
	}

}
