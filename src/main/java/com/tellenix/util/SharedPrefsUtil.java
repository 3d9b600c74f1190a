/*
 * Reads and writes the default SharedPreferences, always opened through the application context.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. A get straight after a put therefore already sees the new value.
 */
package com.tellenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tellenix.contract.AppComponent;

/**
 * The app's default shared preferences (keys in {@link com.tellenix.util.prefs.PreferenceKeys}).
 * The methods without a Context use the application context from {@link AppComponent}.
 */
public class SharedPrefsUtil {

    public static SharedPreferences getPreferences() {
        // Depends on AppComponent already holding a context.
        return getPreferences(AppComponent.getInstance().getContext());
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
