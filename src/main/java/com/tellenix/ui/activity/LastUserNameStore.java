/*
 * Keeps the most recently used user name in a private SharedPreferences file under one key; saving
 * writes in the background through apply(), and reading returns null until a name has been saved.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上次用户名的存储
 */

class LastUserNameStore {

    private static final String KEY = "last_user_name";

    private final Context context;
    private final SharedPreferences sp;

    LastUserNameStore(Context c) {
        this.context = c;
        sp = this.context.getSharedPreferences("user_info_record", Context.MODE_PRIVATE);
    }

    public void saveLastUserName(String userName) {
        sp.edit().putString(KEY, userName).apply();
    }

    public String getLastUserName() {
        return sp.getString(KEY, null);
    }
}
