package com.tellenix.contract_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's switches that can change while it runs, in their own preferences file.
 */
class AppDynamicConfigManager {
    private static final String PREFS_NAME = "app_dynamic_config";
    private static final String KEY_ENABLE_UUID = "enable_uuid";

    @SuppressLint("StaticFieldLeak")
    private static volatile AppDynamicConfigManager instance;

    private final SharedPreferences preferences;

    private AppDynamicConfigManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static AppDynamicConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDynamicConfigManager.class) {
                if (instance == null) {
                    instance = new AppDynamicConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return whether the device id comes from the UUID file; true until it is switched off
     */
    boolean enableUUID() {
        return preferences.getBoolean(KEY_ENABLE_UUID, true);
    }

    void setEnableUUID(boolean enable) {
        preferences.edit().putBoolean(KEY_ENABLE_UUID, enable).apply();
    }
}
